package com.obberex.diplomat.security;

import android.content.DialogInterface;

/**
 * Cancel button of the Wi-Fi picker. It closes the dialog and then also disconnects the socket
 * manager.
 */
class DisconnectClickListener implements DialogInterface.OnClickListener {
            final WifiConnectDialogs owner;
            DisconnectClickListener(final WifiConnectDialogs owner)
            {
                this.owner = owner;
            }
    public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    owner.app.getSocketManager().disconnect();
                }
}
