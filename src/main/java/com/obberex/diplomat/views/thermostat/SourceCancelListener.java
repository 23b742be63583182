/*
 * Cancel button of the source dialog: it only dismisses the dialog, so the controller's source is
 * left unchanged.
 */
package com.obberex.diplomat.views.thermostat;

import android.content.DialogInterface;

class SourceCancelListener implements DialogInterface.OnClickListener {
    final SourceSelectClickListener owner;

    SourceCancelListener(SourceSelectClickListener listener){
        owner = listener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
