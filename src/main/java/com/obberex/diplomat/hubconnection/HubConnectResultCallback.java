/*
 * Result of the right-button hub connection on an Ethernet screen. A Void value means connected
 * and calls the fragment's bindButtons. An Integer key means failure and shows the failure dialog.
 * Both paths log a debug line first.
 */
package com.obberex.diplomat.hubconnection;

import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.security.DiplomatLog;

class HubConnectResultCallback implements TypedCallback {

    final RightButtonClickListener parentCallback;

    HubConnectResultCallback(RightButtonClickListener parentCallback) {

        this.parentCallback = parentCallback;
    }

    @Override
    public void onKeyReceived(Object key) {

        onConnectFailed((Integer) key);
    }

    @Override
    public void onValueReceived(Object value) {

        onConnected((Void) value);
    }

    public void onConnected(Void value) {

        DiplomatLog.logDebug("Diplo/ECSF/OHDTWC", "connected to hub on right button");
        parentCallback.fragment.bindButtons();
    }

    public void onConnectFailed(Integer key) {

        DiplomatLog.logDebug("Diplo/ECSF/OHDTWC", "couldn't connect to hub on right button");
        parentCallback.fragment.showConnectionFailure();
    }
}
