/*
 * Select button of the source dialog: it sends the picked option's text to the item's controller
 * as the new source.
 */
package com.obberex.diplomat.views.thermostat;

import android.content.DialogInterface;

class SourceConfirmListener implements DialogInterface.OnClickListener {
    final SourceSelectClickListener owner;
    final int[] selected;
    final CharSequence[] options;

    SourceConfirmListener(SourceSelectClickListener listener, int[] selected,
                                 CharSequence[] options){
        owner = listener;
        this.selected = selected;
        this.options = options;
    }
    @Override
    public void onClick(final DialogInterface dialog, int which) {
        // Sends only when the pick differs from the current source's index in slot 0; for example,
        // current 1 and picked 3 sends option 3.
        if(selected[0] != selected[1])
            owner.item.controller.setSource((String) options[selected[1]], null);
        dialog.dismiss();
    }
}
