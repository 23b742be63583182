/*
 * OK handler for the failure dialog of the WiFi connect screen; it dismisses the dialog and
 * changes no other state.
 */
package com.obberex.diplomat.hubconnection;

import android.content.DialogInterface;

class DialogDismissClickListener implements DialogInterface.OnClickListener {

    final WifiConnectFragment fragment;

    DialogDismissClickListener(WifiConnectFragment fragment) {

        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }

}
