/*
 * Records the row tapped in the favorite dialog's single-choice list into slot 1 of the array it
 * shares with the confirm listener, which reads that slot on Select.
 */
package com.obberex.diplomat.views.thermostat;

import android.content.DialogInterface;

class FavoriteChoiceListener implements DialogInterface.OnClickListener {
    final FavoriteSelectClickListener owner;
    final int[] selected;

    FavoriteChoiceListener(FavoriteSelectClickListener listener, int[] selected){
        owner = listener;
        this.selected = selected;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        selected[1] = which;
    }
}
