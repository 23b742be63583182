/*
 * Dialog button handler that only dismisses the dialog; BaseFragment uses it as Cancel in the
 * unsaved-thermostat-changes prompt.
 */
package com.obberex.diplomat.screens;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final BaseFragment fragment;

    CancelDialogListener(BaseFragment baseFragment) {
        this.fragment = baseFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
