/*
 * Startup screen that refreshes settings through DirectorApi, then either continues startup with
 * an existing session or starts a new session and loads its stored preferences. Continuing startup
 * registers the pod: with a stored device token it connects behind a progress dialog, and without
 * one it shows the Cognito sign-in fragment. Each time the screen resumes, all of the app's
 * notifications are cleared.
 */
package com.obberex.diplomat.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.api.ConnectionManager;
import com.obberex.diplomat.api.DirectorApi;
import com.obberex.diplomat.models.NotificationSettings;
import com.obberex.diplomat.pushifications.CustomNotificationBuilder;
import com.obberex.diplomat.signin.CognitoSignInFragment;
import com.obberex.diplomat.security.DiplomatLog;

public class PreflightActivity extends BaseActivity {
	public static final String TAG = "PreflightActivity";

	/**
	 * Read and written only through its accessors; startup checks the store's token instead.
	 */
	private String deviceToken;

	@Override
	protected void onStart() {
		super.onStart();
		if (com.urbanairship.google.c.b()) {
			com.urbanairship.google.c.a(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preflight);
		DirectorApi.fetchSettings(true);

		if (app.getSession() != null && app.getSession().getStore() != null) {
			NotificationSettings.getInstance().load();
			continueStartup();
		} else {
			// This path starts a session but does not call continueStartup itself.
			app.startSession();

			if (!app.getSession().getStore().isInitialized()) {
				app.getSession().getStore().loadPreferences();
			}

		}

	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		cancelNotifications();
	}

	private void continueStartup() {

		app.setCurrentActivity(this);

		// A null token and an empty token both count as no prior token.
		if (app.getSession().getStore().getDeviceToken() != null && !app.getSession().getStore().getDeviceToken().isEmpty()) {
			connectToServer();
		} else {
			DiplomatLog.logDebug("Diplo/PA/OC", "found no prior deviceToken");

			DirectorApi.registerPod(new PodUrlCallback(this));

			try {
				// commit() throws IllegalStateException once the activity state is saved; the
				// fragment is then not shown and the error is only logged.
				getSupportFragmentManager().beginTransaction().replace(R.id.frame_preflight_content, new CognitoSignInFragment()).commit();
				getSupportFragmentManager().executePendingTransactions();
			} catch (IllegalStateException ex) {
				DiplomatLog.logDebug("Diplo/PA/OR","Cannot add auth fragment when PreflightActivity is paused. Dropping commit because we will try this again next onResume.");
			}

		}

	}

	private void connectToServer() {
		// The progress dialog is shown before registerPod, whose result goes to
		// PreflightResultCallback.
		app.getUiFlowController().showProgressDialog("On its way...", "Connecting to the server", false, false);
		DirectorApi.registerPod(new PreflightResultCallback(this));
	}

	final void showLogin() {
		try {
			// Unlike in continueStartup, the replace is not executed at once but waits in the
			// fragment manager's queue.
			getSupportFragmentManager().beginTransaction().replace(R.id.frame_preflight_content, new CognitoSignInFragment()).commit();
		} catch (IllegalStateException ex) {
			DiplomatLog.logDebug("Diplo/PA/SL", "Cannot add auth fragment when PreflightActivity is paused.");
		}
	}

	final void loadSettings() {
		// Connects to the default controller and reports failures to PreflightFailureCallback.
		ConnectionManager.connectToDefaultController(new PreflightFailureCallback(this));
	}

	private void cancelNotifications() {
		NotificationManager manager =
			(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll removes every notification this app has posted.
		manager.cancelAll();
	}

	@Override
	public String getScreenTag() {
		return TAG;
	}

	class PushVibrateTask extends AsyncTask<Boolean, Void, Void> {

		/**
		 * Needs at least one argument; a null flag or a null object from the call above skips the
		 * update.
		 */
		@Override
		protected Void doInBackground(Boolean... vibrateEnabled) {
			com.urbanairship.push.i manager = com.urbanairship.w.a().o();
			Boolean vibrate = vibrateEnabled[0];
			if (manager != null && vibrate != null) {
				manager
				.a(new CustomNotificationBuilder(DiplomatApplication.getInstance(), vibrate.booleanValue()));
			} else {
				DiplomatLog.logDebug("Diplo/PA/mUPM:DIB", "manager or vibrateEnabled is null");
			}
			return null;
		}
	}

}
