/*
 * Listener that WifiConnectFragment installs during view creation; it leaves through goBack, which
 * clears the pending wireless setup flag.
 */
package com.obberex.diplomat.hubconnection;

import com.obberex.diplomat.callbacks2.ActionHandler;

class WifiConnectStepCallback implements ActionHandler {

    final WifiConnectFragment fragment;

    WifiConnectStepCallback(WifiConnectFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public boolean handle() {

        fragment.goBack();
        return false;
    }
}
