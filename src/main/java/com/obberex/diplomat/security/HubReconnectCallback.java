/*
 * Handles the outcome of a local reconnect to the current hub. A failure shows the
 * hubs-not-connected error screen. Success resets the activity's back stack, drops the cached
 * controllers from the session, and sends a system-information request whose completion hides the
 * busy spinner.
 */
package com.obberex.diplomat.security;

import android.util.Pair;

import com.legrand.intuity.R;
import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.commands2.RequestFactory;

class HubReconnectCallback implements TypedCallback {

	final StartupLoader loader;
	final MainActivity activity;

	HubReconnectCallback(StartupLoader loader, MainActivity activity) {
		this.loader = loader;
		this.activity = activity;
	}

	@Override
	public void onKeyReceived(Object errorNumber) {
		// A failed local connect reports its status and message as a pair.
		showHubNotConnected(((Pair<Integer, String>) errorNumber).first);
	}

	@Override
	public void onValueReceived(Object nilObject) {
		restartAfterLoad((Void) nilObject);
	}

	public void restartAfterLoad(Void v) {
		int count;
		count = activity.getSupportFragmentManager().getBackStackEntryCount();

		// Records the back-stack depth, pushes an empty entry, then pops that many entries.
		// executePendingTransactions then applies the queued pops immediately, before the new
		// request is sent.
		activity.pushEmptyEntry();
		activity.popBackStackTimes(count);

		activity.getSupportFragmentManager().executePendingTransactions();

		loader.app.getSession().removeEntry("controllers");

		ConnectWaitTask t = new ConnectWaitTask(loader.app,
				RequestFactory.createSystemInformationRequest(),
				new ReconnectActionCallback(this));
		t.execute();
	}

	public void showHubNotConnected(Integer v) {
		DiplomatLog.logDebug("Diplo/WCWF/OBP:N", "couldn't connect back to the hub");
		loader.app.getUiFlowController().showErrorActivity(loader.app.getResources().getString(R.string.error_hubs_not_connected));
	}
}
