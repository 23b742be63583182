/*
 * Cancel handler for the chooser's confirmation dialog; a click just dismisses the dialog without
 * starting any setup.
 */
package com.obberex.diplomat.devicesetup;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final AlertDialog dialog;
    final ChooseDeviceFragment fragment;

    DismissDialogListener(ChooseDeviceFragment chooseDeviceFragment, AlertDialog alertDialog) {
        this.fragment = chooseDeviceFragment;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
