/*
 * OK button of the connection-error dialog shown by WifiConnectDialogs; tapping it only dismisses
 * that dialog, unlike the picker's Cancel, which also disconnects.
 */
package com.obberex.diplomat.security;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final WifiConnectDialogs owner;
    DismissClickListener(final WifiConnectDialogs owner)
            {
                this.owner = owner;
            }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
