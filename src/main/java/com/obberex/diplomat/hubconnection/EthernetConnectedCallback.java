/*
 * Interprets the hub's network configuration reply for the Ethernet connecting screen. onStop
 * expects args[0] to be a Boolean success flag, args[1] an Integer status, and args[2] a
 * JSONArray. The hub counts as connected on success with status 0 when any entry has type 0 and
 * active true. When connected, it clears the fragment stack, shows a toast, drops the cached
 * controllers session entry, and requests system information; EthernetHubSyncCallback hides the
 * progress dialog when that request completes. Every other outcome hides the progress dialog and
 * shows the failure dialog.
 */
package com.obberex.diplomat.hubconnection;

import android.widget.Toast;

import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONArray;
import org.json.JSONObject;

class EthernetConnectedCallback implements MultiListener {

	final EthernetConnectingFragment connectFragment;

	EthernetConnectedCallback(EthernetConnectingFragment connectFragment) {

		this.connectFragment = connectFragment;
	}

	@Override
	public void onStart(Object... args) {
		// nothing to do
	}

	@Override
	public void onUpdate(Object... args) {

		connectFragment.getApp().getUiFlowController().hideProgressDialog();
	}

	@Override
	public void onStop(Object... args) {

		// The && short-circuits, so args[1] is read only when args[0] is true.
		if ((Boolean) args[0] && (Integer) args[1] == 0) {
			// we have real data

			JSONArray data = (JSONArray) args[2];
			if (data != null) {

				DiplomatLog.logDebug("Diplo/ECSF/R:OHSDTWC",
				                     "got body array: " + data.toString());
				Boolean result = false;
				// Scans every entry rather than stopping at the first match, and skips entries
				// that are not objects because optJSONObject returns null for them. A missing type
				// key reads as 0 and a missing active key reads as false. Example:
				// [{"type":1,"active":true},{"type":0,"active":true}] sets result through the
				// second entry.
				for (int i = 0; i < data.length(); ++i) {

					JSONObject jo = data.optJSONObject(i);
					if (jo != null) {

						if (jo.optInt("type") == 0) {

							if (jo.optBoolean("active")) {

								result = true;
							}
						}
					}
				}

				if (result) {

					MainActivity activity = (MainActivity) connectFragment
							.getActivity();
					if (activity != null) {

						connectFragment.getApp().getUiFlowController().hideProgressDialog();

						connectFragment.getApp().getUiFlowController()
								.hideProgressDialog();

                        // Pops as many entries as the back stack holds, so with three entries all
                        // three are removed.
                        activity.popBackStackTimes(activity.getSupportFragmentManager().getBackStackEntryCount());
						activity.getSupportFragmentManager()
								.executePendingTransactions();

						// show a toast
						Toast.makeText(
								connectFragment.getApp(),
								"Successfully connected to Ethernet",
								Toast.LENGTH_LONG).show();
                        
                        // Refresh the hub sync data.
                        connectFragment.getApp().getSession().removeEntry("controllers");
                        // Runs after the controllers entry is removed from the session;
                        // EthernetHubSyncCallback hides the progress dialog when this request
                        // stops.
                        ConnectWaitTask connectWait = new ConnectWaitTask(
                                connectFragment.getApp(),
                                RequestFactory.createSystemInformationRequest(),
                                new EthernetHubSyncCallback(this));
                        connectWait.execute();
					}
					// Returns even when the activity is null, so a detached fragment gets neither
					// the toast nor the failure dialog.
					return;

				} else {

					// no connection
					connectFragment.getApp().getUiFlowController().hideProgressDialog();
					connectFragment.showConnectionFailure();
					return;
				}
			}
		}

		// Reached when the request reports failure, the status is non-zero, or the body array is
		// null.
		connectFragment.getApp().getUiFlowController().hideProgressDialog();
		connectFragment.showConnectionFailure();
	}
}
