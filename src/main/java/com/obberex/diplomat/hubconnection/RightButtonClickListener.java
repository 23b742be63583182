package com.obberex.diplomat.hubconnection;

import android.view.View;

import com.obberex.diplomat.api.ConnectionManager;

/**
 * Connects to the hub; on success the fragment's buttons are bound, on failure
 * the connection failure dialog is shown.
 */
class RightButtonClickListener implements View.OnClickListener {

    final BaseEthernetFragment fragment;

    RightButtonClickListener(BaseEthernetFragment fragment) {

        this.fragment = fragment;
    }

    public void onClick(View v) {

        // Each click starts a new connect. Its result comes back through HubConnectResultCallback.
        ConnectionManager.connectAfterLogin(fragment.getApp().getSession().getCurrentId(),
                                            new HubConnectResultCallback(this));
    }
}
