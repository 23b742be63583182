/*
 * Handles the hub info load from WifiConnectFragment.bindButtons. The primary outcome opens the
 * WiFi dialog with the fragment's helper and activity, and the secondary outcome shows the
 * fragment's failure dialog.
 */
package com.obberex.diplomat.hubconnection;

import com.obberex.diplomat.callbacks2.DualListener;

class WifiConnectStepErrorCallback implements DualListener {

    final WifiConnectFragment fragment;

    WifiConnectStepErrorCallback(WifiConnectFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onPrimary() {

        fragment.wifiHelper.showWifiDialog(fragment.getActivity());
    }

    @Override
    public void onSecondary() {

        fragment.showConnectionFailure();
    }
}
