/*
 * Right button of the WiFi connect screen. It shows a busy spinner, then reruns the hub info load,
 * whose result opens the WiFi dialog or the failure dialog.
 */
package com.obberex.diplomat.hubconnection;

import android.view.View;

import com.obberex.diplomat.DiplomatApplication;

class WifiRetryClickListener implements View.OnClickListener {

    final WifiConnectFragment fragment;

    WifiRetryClickListener(WifiConnectFragment fragment) {

        this.fragment = fragment;
    }

    public void onClick(View v) {

        DiplomatApplication.getInstance().getUiFlowController().showBusySpinner(null, null);
        fragment.bindButtons();
    }
}
