/*
 * Handles the hub info load started by the Ethernet step screen. The primary outcome opens the
 * WiFi dialog through the fragment's helper, and the secondary outcome shows the Ethernet failure
 * dialog.
 */
package com.obberex.diplomat.hubconnection;

import com.obberex.diplomat.callbacks2.DualListener;

class EthernetStepCallback implements DualListener {

    final EthernetStepFragment fragment;

    EthernetStepCallback(EthernetStepFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onPrimary() {

        fragment.ethernetHelper.showWifiDialog(fragment.getActivity());
    }

    @Override
    public void onSecondary() {

        fragment.showConnectionFailure();
    }
}
