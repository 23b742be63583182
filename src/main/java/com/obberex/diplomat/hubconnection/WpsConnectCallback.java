/*
 * Listener of the WPS screen, also run by its left button. It starts a hub connection for the
 * current session id without waiting for a result, then goes back.
 */
package com.obberex.diplomat.hubconnection;

import com.obberex.diplomat.api.ConnectionManager;
import com.obberex.diplomat.callbacks2.ActionHandler;

class WpsConnectCallback implements ActionHandler {

    final WpsConnectFragment fragment;

    WpsConnectCallback(WpsConnectFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public boolean handle() {

        ConnectionManager.connectToHub(fragment.getApp().getSession().getCurrentId());

        fragment.goBack();

        return true;
    }
}
