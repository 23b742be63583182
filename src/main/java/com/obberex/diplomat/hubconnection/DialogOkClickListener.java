/*
 * OK handler for the Ethernet failure dialog. It restarts the socket manager, closes the dialog,
 * and hides any progress dialog still showing, so the screen can be used again.
 */
package com.obberex.diplomat.hubconnection;

import android.content.DialogInterface;

class DialogOkClickListener implements DialogInterface.OnClickListener {

    final BaseEthernetFragment fragment;

    DialogOkClickListener(BaseEthernetFragment fragment) {

        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        fragment.getApp().getSocketManager().start();


        dialog.dismiss();

        // remove the spinner
        fragment.getApp().getUiFlowController().hideProgressDialog();
    }
}
