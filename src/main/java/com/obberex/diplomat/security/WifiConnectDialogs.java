/*
 * Drives the hub Wi-Fi setup dialogs. showWifiDialog shows a network picker: its Cancel
 * disconnects the socket manager, and its Connect hands the choice to WifiJoinClickListener, which
 * may first warn about a non-secure network. connectToNetwork shows a progress dialog and runs a
 * ConnectWaitTask carrying a network-configuration request, and the result goes to
 * WifiConnectCallback. showConnectError hides the busy spinner and shows an error dialog with only
 * an OK button.
 */
package com.obberex.diplomat.security;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.views.WifiSelectionView;

public class WifiConnectDialogs {

    DiplomatApplication app;
    public WifiConnectDialogs(DiplomatApplication app)
    {
        this.app = app;
    }
    final void showConnectError(String ssid, FragmentActivity activity) {
        app.getUiFlowController().hideBusySpinner();
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle("Couldn't connect to network");
        builder.setMessage(String.format("We couldn't connect to %s.\nChoose another network.", ssid));
        builder.setPositiveButton("OK", new DismissClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void showWifiDialog(final FragmentActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Hub WiFi");
        // The picker is not cancelable, so back or outside taps cannot close it; only Connect or
        // Cancel leave it.
        builder.setCancelable(false);
        final WifiSelectionView view = new WifiSelectionView(builder.getContext());
        builder.setView(view);
        builder.setNegativeButton("Cancel", new DisconnectClickListener(this));
        // The builder itself is handed over so that Cancel on the non-secure warning can recreate
        // the picker with the same view.
        builder.setPositiveButton("Connect", new WifiJoinClickListener(this, view, activity, builder));
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    final void connectToNetwork(final String ssid, final String password, final FragmentActivity activity) {
        DiplomatApplication.getInstance().getUiFlowController().
                showProgressDialog("Connecting to network", "Connecting to "+ssid,true, false);
        // The interface name comes from the current controller's "wiface" entry and is sent in the
        // request together with the chosen SSID and password.
        final String ifaceName = app.getSession().getCurrentController().getString("wiface");
        ConnectWaitTask task = new ConnectWaitTask(DiplomatApplication.getInstance(),RequestFactory.createNetworkConfigurationSetRequest(ifaceName, ssid, password, true), new WifiConnectCallback(this, activity, ssid), 60);
        task.execute();
    }
}
