/*
 * Click listener for the keypad dialog's Cancel button: it dismisses the dialog without sending a
 * command, ignoring which button fired.
 */
package com.obberex.diplomat.views.thermostat;

import android.content.DialogInterface;

class DismissOnClickListener implements DialogInterface.OnClickListener {
    final SecurityPartitionViewFactory.SecurityDeviceView view;

    DismissOnClickListener(SecurityPartitionViewFactory.SecurityDeviceView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
