package com.obberex.diplomat.hubconnection;

import android.view.View;

/**
 * Left button of the WPS screen: runs the fragment's connect callback.
 */
class WpsRetryClickListener implements View.OnClickListener {

    final WpsConnectFragment fragment;

    WpsRetryClickListener(WpsConnectFragment fragment) {

        this.fragment = fragment;
    }

    public void onClick(View v) {

        // Same action as the fragment's listener: connect and leave the screen.
        fragment.connectCallback.handle();
    }
}
