/*
 * Receives the result of the hub connection started by EthernetConnectCallback. onKeyReceived
 * carries an Integer code and only logs a warning. onValueReceived carries a Void and takes the
 * user back through the fragment stack.
 */
package com.obberex.diplomat.hubconnection;

import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.security.DiplomatLog;

class EthernetConnectResultCallback implements TypedCallback {

    final EthernetConnectCallback parentCallback;

    EthernetConnectResultCallback(EthernetConnectCallback parentCallback) {

        this.parentCallback = parentCallback;
    }

    @Override
    public void onKeyReceived(Object key) {

        logConnectFailure((Integer) key);
    }

    @Override
    public void onValueReceived(Object value) {

        returnToBackStack((Void) value);
    }

    public void returnToBackStack(Void value) {

        MainActivity activity = (MainActivity) parentCallback.fragment.getActivity();
        if (activity != null) {
            // Asks the activity to pop the entry count minus two, keeping the bottom two. With
            // five entries it pops three. executePendingTransactions then applies the pops before
            // the method returns.
            activity.popBackStackTimes(activity.getSupportFragmentManager().getBackStackEntryCount() - 2);
            activity.getSupportFragmentManager().executePendingTransactions();
        }

    }

    public void logConnectFailure(Integer key) {

        DiplomatLog.logWarning("Diplo/ECFF/OBP:n", "couldn't use onhasdevicetokenwithcallback. " +
                               "got a negative");
    }
}
