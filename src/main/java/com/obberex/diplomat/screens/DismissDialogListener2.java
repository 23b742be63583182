/*
 * Dialog button handler that only dismisses the dialog; BaseFragment uses it as Cancel when the
 * external app is not installed.
 */
package com.obberex.diplomat.screens;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final BaseFragment fragment;

    DismissDialogListener2(BaseFragment baseFragment) {
        this.fragment = baseFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
