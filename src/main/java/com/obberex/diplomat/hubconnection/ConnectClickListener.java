/*
 * Left button of the WiFi connect screen: it calls goBack on that fragment, which clears the
 * pending wireless setup flag before leaving.
 */
package com.obberex.diplomat.hubconnection;

import android.view.View;

/**
 * Leaves the screen.
 */
class ConnectClickListener implements View.OnClickListener {

    final WifiConnectFragment fragment;

    ConnectClickListener(WifiConnectFragment fragment) {

        this.fragment = fragment;
    }

    public void onClick(View v) {

        fragment.goBack();
    }
}
