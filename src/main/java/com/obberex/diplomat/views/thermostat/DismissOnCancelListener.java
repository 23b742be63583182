/*
 * Cancel listener for the security keypad dialog: a cancelled dialog is simply dismissed and no
 * arm command is sent.
 */
package com.obberex.diplomat.views.thermostat;

import android.content.DialogInterface;

class DismissOnCancelListener implements DialogInterface.OnCancelListener {
    final SecurityPartitionViewFactory.SecurityDeviceView view;

    DismissOnCancelListener(SecurityPartitionViewFactory.SecurityDeviceView view) {
        this.view = view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }

}
