/*
 * Runs on the main thread after a hub connection fails. It refreshes the hub list so the cleared
 * connected flag shows, hides the progress dialog and busy spinner, and shows a long toast asking
 * the user to pick another hub.
 */
package com.obberex.diplomat.adapters;

import android.widget.Toast;

import com.obberex.diplomat.DiplomatApplication;

class ConnectFailureRunnable implements Runnable {

    final ConnectResultListener listener;

    ConnectFailureRunnable(ConnectResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.clickListener.adapter.notifyDataSetChanged();
        DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
        DiplomatApplication.getInstance().getUiFlowController().hideBusySpinner();
        Toast.makeText(DiplomatApplication.getInstance(), "Sorry, we couldn't connect to that hub. Please choose " +
                "another hub.", Toast.LENGTH_LONG).show();
    }
}
