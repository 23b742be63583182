/*
 * Receives the outcome of connecting after a hub is tapped in the list. A failure arrives through
 * onKeyReceived as a code and message pair. It marks the selected hub as not connected and posts
 * ConnectFailureRunnable to the main looper, because the UI work has to run there. Success is only
 * logged.
 */
package com.obberex.diplomat.adapters;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.security.DiplomatLog;

class ConnectResultListener implements TypedCallback {

    final HubListClickListener clickListener;

    ConnectResultListener(HubListClickListener clickListener) {

        this.clickListener = clickListener;
    }

    @Override
    public void onKeyReceived(Object result) {
        handleFailure((Pair<Integer, String>) result);
    }

    @Override
    public void onValueReceived(Object result) {
        logSuccess((Integer) result);
    }

    /**
     * The code passed in is not used; only a debug line is written.
     */
    public void logSuccess(Integer errorCode) {
        DiplomatLog.logDebug("*******", "SUCCESS AFTER CLICK ON LIST VIEW");
    }

    public void handleFailure(Pair<Integer, String> failure) {
        DiplomatLog.logInfo("*******", "FAILED AFTER CLICK ON LIST VIEW");
        clickListener.selectedHub.setProperty("connected", false);
        // Posting through a Handler on the main looper lets the result arrive on any thread.
        new Handler(Looper.getMainLooper()).post(new ConnectFailureRunnable(this));
    }
}
