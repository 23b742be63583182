/*
 * Join button of the non-secure network warning: it dismisses the warning and connects using the
 * SSID and password captured when the picker's Connect was tapped.
 */
package com.obberex.diplomat.security;

import android.content.DialogInterface;

class NonSecureJoinListener implements DialogInterface.OnClickListener {
    final WifiJoinClickListener owner;
    final String ssid;
    final String password;

    NonSecureJoinListener(final WifiJoinClickListener owner, final String ssid, final String password)
    {
        this.owner = owner;
        this.ssid = ssid;
        this.password = password;
    }

    public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // owner.owner is the WifiConnectDialogs behind the
                                            // picker; its connectToNetwork shows progress and
                                            // sends the configuration request.
                                            owner.owner.connectToNetwork(ssid, password, owner.activity);
                                        }
}
