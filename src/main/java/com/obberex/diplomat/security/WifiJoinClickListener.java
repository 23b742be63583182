/*
 * Connect button of the Wi-Fi picker. It reads the SSID, password and hidden-network flag from the
 * picker view and dismisses the picker. It then either connects at once or first shows a
 * non-secure warning, whose Join and Cancel listeners read this object's fields.
 */
package com.obberex.diplomat.security;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.obberex.diplomat.views.WifiSelectionView;

class WifiJoinClickListener implements DialogInterface.OnClickListener {
    final WifiConnectDialogs owner;
    final WifiSelectionView view;
    final FragmentActivity activity;
    /**
     * The picker's builder, kept so that NonSecureCancelListener can rebuild and reshow the
     * picker.
     */
    final AlertDialog.Builder builder;
    WifiJoinClickListener(final WifiConnectDialogs owner, final WifiSelectionView view, final FragmentActivity activity,final AlertDialog.Builder builder)
             {
                this.owner = owner;
                this.view = view;
                this.activity = activity;
                 this.builder = builder;
            }
    public void onClick(DialogInterface dialog, int which) {
                    String network = view.getSelectedSsid();
                    String password = view.getPassword();
                    boolean isSelected = view.isHiddenNetworkSelected();
                    DiplomatLog.logDebug("Diplo/WCIF/A", "network: " + network);
                    dialog.dismiss();

                    // When the view reports no hidden-network selection, the warning is shown and
                    // the connection waits for Join; otherwise the choice goes straight to
                    // connectToNetwork.
                    if (!isSelected) {
                        // This local builder shadows the field, which still holds the picker's
                        // builder that the Cancel path needs.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("This network is not secure");
                        builder.setCancelable(false);
                        builder.setMessage("You're about to join a non-secure wireless network. If you join this network, your hub will use non-secure communication. If you're comfortable with this risk, tap Join. If not, tap Cancel.");
                        builder.setNegativeButton("Cancel",new NonSecureCancelListener(this));
                        // The network and password are captured now, so Join uses the values from
                        // this tap.
                        builder.setPositiveButton("Join", new NonSecureJoinListener(this, network, password));
                        builder.create().show();
                    } else {
                        owner.connectToNetwork(network, password, activity);
                    }
                }
}
