/*
 * Drives and displays a hub migration from an old MAC to a new one. On first view it posts both
 * MACs to the pod's hub-migration endpoint, and StartMigrationCallback stores the returned
 * migration id and starts StatusPoller. StatusCallback uses each poll reply to update the labels
 * and progress bar, then polls again after a delay until the step is done or the state is error.
 * The MACs and migration id are saved in instance state, so a recreated view resumes polling
 * instead of starting again. Success and every error dialog lead to finishMigration, which drops
 * the old hub from the session.
 */
package com.obberex.diplomat.hubmigration;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.api.ApiClient;
import com.obberex.diplomat.activities.HubMigrationActivity;
import com.obberex.diplomat.models.Controller;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.Iterator;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class HubMigrationProgressFragment extends Fragment {
	
	public static final String TAG = "FRG_HMPF";
	private static final String OLD_MAC_KEY = "ARG_MAC_OLD";
	private static final String NEW_MAC_KEY = "ARG_MAC_NEW";
	private static final String ID_KEY = "ARG_ID";
	
	/**
	 * Null until the start call succeeds. Whether it is null decides between starting and polling
	 * in onCreateView, and a failed start resets it to null.
	 */
	String migrationId;
	
	/**
	 * Index 0 holds the old hub's MAC and index 1 the new one; the success and reset listeners
	 * read index 1 to set the session's current MAC.
	 */
	String[] macs = new String[2];
	
	private com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
	
	private static final int POLL_INTERVAL_MS = 1500;
	
	public static HubMigrationProgressFragment newInstance(String oldMac, String newMac) {
		HubMigrationProgressFragment fragment = new HubMigrationProgressFragment();
		Bundle args = new Bundle();
		
		args.putString(OLD_MAC_KEY, oldMac);
		args.putString(NEW_MAC_KEY, newMac);
		
		fragment.setArguments(args);
		
		return fragment;
	}
	
	public HubMigrationProgressFragment() {
		
	}
	
	@Override
	public void onCreate(Bundle bund) {
		super.onCreate(bund);
		
		// Saved state takes precedence over the arguments because it also carries the migration id
		// once one exists; with neither, the fields keep their defaults.
		if(bund != null) {
			
		} else if(getArguments() != null) {
			bund = getArguments();
		} else {
			bund = null;
		}
		if(bund != null) {
			macs[0] = bund.getString(OLD_MAC_KEY);
			macs[1] = bund.getString(NEW_MAC_KEY);
			
			// Defaults to null, so a fragment restored before the start call succeeded runs
			// startMigration again.
			migrationId = bund.getString(ID_KEY, null);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		getActivity().setTitle("");

		// After inflating, back navigation is blocked for the rest of the migration;
		// NextButtonListener lifts the block on success.
		View view = inflater.inflate(R.layout.fragment_hubmigrationprogress, container, false);
		((HubMigrationActivity)getActivity()).setBackBlocked(true);

		// set up all our controls
		titleLabel = (TextView)view.findViewById(R.id.label_hubmigrationprogress_title);
		statusLabel = (TextView)view.findViewById(R.id.label_hubmigrationprogress_status);
		percentLabel = (TextView)view.findViewById(R.id.label_hubmigrationprogress_percent);
		nextButton = (Button)view.findViewById(R.id.button_hubmigrationprogress_next);
		progressBar = (ProgressBar)view.findViewById(R.id.progress_hubmigrationprogress_status);
		
		if(migrationId == null) {
			startMigration();
		} else {
			pollStatus();
		}
		
		return view;
	}
	
	/**
	 * A ui structure to hold all our controls
	 */
	private TextView titleLabel;
	private TextView statusLabel;
	private TextView percentLabel;
	private Button nextButton;
	/**
	 * Package-private because StatusCallback posts the delayed re-poll through this bar.
	 */
	ProgressBar progressBar;
	/**
	 * The task that polls the migration status
	 */
	private StatusPoller poller;
	
	/**
	 * A shared function for completing the migration (both on successful AND failed)
	 * Removes the old hub and attempts to return to the registration
	 * activity if possible.
	 */
	final void finishMigration() {
		// remove the old hub
		removeOldHub();
		
		// Without the registration activity on the stack, the user returns to preflight setup;
		// otherwise only HubMigrationActivity is finished.
		if(!DiplomatApplication.getInstance().getActivityTags().contains("ControllerRegistrationActivity")) {
			DiplomatApplication.getInstance().getUiFlowController().finishAllButActivity("PreflightActivity");
			DiplomatApplication.getInstance().getUiFlowController().showPreflightActivity();
		} else {
			DiplomatApplication.getInstance().getUiFlowController().finishActivity("HubMigrationActivity");
			
		}
	}
	
	/**
	 * Called by StatusCallback when the reported step is "done". It attaches the listener that
	 * makes the new MAC current and then finishes.
	 */
	final void showSuccess() {
		// update the title
		titleLabel.setText(getString(R.string.text_success));

		// enable the next button
		nextButton.setOnClickListener(new NextButtonListener(this));
		nextButton.setEnabled(true);
	}
	
	/**
	 * Removes the old hub record from the local cache
	 */
	private void removeOldHub() {
		/*
		 * first we need to find the name for the old one
		 */
		Iterator<Controller> controllers = DiplomatApplication.getInstance().getSession().getControllers().iterator();
		// Removal works by name, so this first finds the session controller whose MAC equals the
		// old MAC; with no match, nothing is removed.
		String oldName = null;
		while(controllers.hasNext()) {
			Controller control = controllers.next();
			if(control.getMac().equals(macs[0])) {
				oldName = control.getName();
				break;
			}
		}
		
		/*
		 * Then we use our established removeController mechanism to perform the removal
		 * NOTE: if we didn't find the old name this is skipped
		 */
		if(oldName != null)
			DiplomatApplication.getInstance().getSession().removeController(oldName);
	}
	
	/**
	 * Builds the poller on first use from the migration id and views current at that time, then
	 * reuses it. Each call issues one status request, and StatusCallback triggers any further
	 * polls.
	 */
	final void pollStatus() {
		if(poller == null)
			poller = new StatusPoller(migrationId, statusLabel, percentLabel, progressBar);
		
		poller.run();
	}
	
	/**
	 * Sets up the migration call for the API
	 */
	final void startMigration() {
		// Posts {fromHub, toHub} as JSON to <podUrl>/hub-migration with auth headers, and
		// StartMigrationCallback handles the response. RetryListener calls this again after a
		// failed start.
		DiplomatLog.logDebug("Diplo/HMPF/SM", "starting migration");
		
		DiplomatApplication application = DiplomatApplication.getInstance();
		
		// make url
		String url = String.format("%s/hub-migration",
			application.getSession().getStore().getPodUrl());
		
		DiplomatLog.logDebug("Diplo/HMPF/SM", "url: "+url);
		
		// make data
		JSONObject data = new JSONObject();
		StringEntity dataEntity;
		// If building the JSON or the entity throws, the method logs and returns without sending a
		// request, so no callback or error dialog follows.
		try {
			data.putOpt("fromHub", macs[0]);
			data.putOpt("toHub", macs[1]);
			
			dataEntity = new StringEntity(data.toString());
		} catch(Exception ex) {
			DiplomatLog.logDebug("Diplo/HMPF/SM", "couldn't encode json or encode entity");
			ex.printStackTrace();
			
			return;
		}
		
		// make headers
		Header[] headers = ApiClient.getAuthHeaders();
		
		httpClient.post(application, url, headers, dataEntity, "application/json", new StartMigrationCallback(this));
	}
	
	/**
	 * Each run() sends one GET to <podUrl>/hub-migration/<id>, with the URL and headers built once
	 * in the constructor; pollStatus calls run() directly. It holds the views that StatusCallback
	 * updates.
	 */
	class StatusPoller extends TimerTask {

		public StatusPoller(String migrationId, TextView statusTextView,
				TextView percentTextView, ProgressBar progressBar) {

			url = String.format("%s/hub-migration/%s",
					DiplomatApplication.getInstance().getSession().getStore().getPodUrl(), migrationId);
			headers = ApiClient.getAuthHeaders();
			
			statusLabel = statusTextView;
			percentLabel = percentTextView;
			this.progressBar = progressBar;
		}

		// the owning fragment, reached by the response callbacks
		final HubMigrationProgressFragment fragment = HubMigrationProgressFragment.this;

		TextView statusLabel;

		TextView percentLabel;

		ProgressBar progressBar;

		private String url;
		private Header[] headers;
		
		@Override
		public void run() {
			DiplomatLog.logDebug("Diplo/HMPF/UM:r", "updating migration status");
			
			
			httpClient.get(DiplomatApplication.getInstance(), url, headers, null, new StatusCallback(this));
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle bund) {
		// Saving both MACs and any migration id lets onCreate resume polling the same migration
		// after recreation.
		bund.putString(OLD_MAC_KEY, macs[0]);
		bund.putString(NEW_MAC_KEY, macs[1]);
		
		if(migrationId != null)
			bund.putString(ID_KEY, migrationId);
		
		super.onSaveInstanceState(bund);
	}
	
	@Override
	public void onDestroyView() {
		if(poller != null) {
			poller.cancel();
		}
		
		super.onDestroyView();
	}

	/**
	 * Chooses the message, title and buttons by the failing step. "reset" finishes with the new
	 * MAC made current, and "restore" or "reboot" finishes without changing it. Any other step,
	 * including "initialCall" from a failed start, offers Try again or Cancel.
	 */
	final void showErrorDialog(String step) {
		AlertDialog.Builder warning = new AlertDialog.Builder(getActivity());

		// for our message and the confirm button
		String messageGoesHere = "";
		String titleGoesHere = "";

		if(step.equals("reset")) {
			messageGoesHere = getString(R.string.text_hubmigrationprogress_error_reset_message);
			titleGoesHere = getString(R.string.text_hubmigrationprogress_error_reset_title);
			
			warning.setPositiveButton(getString(R.string.ok), new ResetConfirmListener(this));
			
		} else if(step.equals("restore") || step.equals("reboot")) {
			messageGoesHere = getString(R.string.text_hubmigrationprogress_error_restore_message);
			titleGoesHere = getString(R.string.text_hubmigrationprogress_error_restore_title);
			
			warning.setPositiveButton(getString(R.string.ok), new DismissListener(this));
		} else {
			messageGoesHere = getString(R.string.text_hubmigrationprogress_error_backup_message);;
			titleGoesHere = getString(R.string.text_hubmigrationprogress_error_backup_title);
			
			warning.setPositiveButton(getString(R.string.try_again), new RetryListener(this));
			warning.setNegativeButton(getString(R.string.cancel), new CancelRestoreListener(this));
		}

		// set up the warning
		warning.setTitle(titleGoesHere);
		warning.setMessage(messageGoesHere);
		
		// Not cancelable, so the dialog can be left only through its buttons, each of which ends
		// or retries the migration.
		warning.setCancelable(false);
		
		warning.create().show();
	}

}
