/*
 * Receives the result of the hub connection started by WifiConnectCallback. An Integer key only
 * logs a debug line. A Void value pops the fragment stack back to the WiFi connect screen's entry.
 */
package com.obberex.diplomat.hubconnection;

import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.security.DiplomatLog;

class WifiConnectResultCallback implements TypedCallback {

    final WifiConnectCallback parentCallback;

    WifiConnectResultCallback(WifiConnectCallback parentCallback) {

        this.parentCallback = parentCallback;
    }

    @Override
    public void onKeyReceived(Object key) {

        logConnectFailure((Integer) key);
    }

    @Override
    public void onValueReceived(Object value) {

        returnToMain((Void) value);
    }

    public void returnToMain(Void value) {

        MainActivity activity = (MainActivity) parentCallback.fragment.getActivity();
        if (activity != null) {
            // With flags 0, this pops the entries above the newest entry with this name and keeps
            // that entry. If no entry has that name, nothing is popped.
            activity.getSupportFragmentManager().popBackStack(WifiConnectFragment.fragmentTag, 0);
            activity.getSupportFragmentManager().executePendingTransactions();
        }

    }

    public void logConnectFailure(Integer key) {

        DiplomatLog.logDebug("Diplo/WCWF/OBP:N", "couldn't connect back to the hub");
    }
}
