/*
 * Records the row tapped in the source dialog's list into slot 1 of the array it shares with the
 * confirm listener, which reads that slot on Select.
 */
package com.obberex.diplomat.views.thermostat;

import android.content.DialogInterface;

class SourceChoiceListener implements DialogInterface.OnClickListener {
    final SourceSelectClickListener owner;
    final int[] selected;

    SourceChoiceListener(SourceSelectClickListener listener, int[] selected){
        owner = listener;
        this.selected = selected;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        selected[1] = which;
    }
}
