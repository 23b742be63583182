/*
 * Handles each status poll reply. On a zero status it copies statusText and percentComplete into
 * the poller's labels and progress bar. It then shows success when step is "done", shows the error
 * dialog for that step when state is "error", and otherwise schedules another poll 1.5 seconds
 * later. A failure, including a nonzero status, polls again at once.
 */
package com.obberex.diplomat.hubmigration;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obberex.diplomat.security.DiplomatLog;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles the polling in between migration calls
 */
class StatusCallback extends JsonHttpResponseHandler {
	@Override
	public void onSuccess(int stCode, Header[] headers, JSONObject response) {
		DiplomatLog.logDebug("Diplo/HMPF/UM:r", "got positive response for update status");

		if (response != null) {
			
			int status = response.optInt("status");
			if (status != 0) {
				onFailure(-1, headers, null, response);
			} else {
				String statusText = response.optJSONObject("body").optString(
						"statusText");
				// optInt yields 0 when percentComplete is missing, so the label then reads "0%".
				Integer percentComplete = response.optJSONObject("body")
						.optInt("percentComplete");
				String migrationState = response.optJSONObject("body")
						.optString("state");
				String migrationStep = response.optJSONObject("body")
						.optString("step");

				poller.statusLabel.setText(statusText);
				poller.percentLabel.setText(percentComplete.toString() + "%");
				poller.progressBar.setProgress(percentComplete.intValue());

				// Step is checked before state, so a "done" step wins even when the state is
				// "error".
				if (migrationStep.equals("done")) {
					poller.fragment.showSuccess();
				} else if (migrationState.equals("error")) {
					poller.fragment.showErrorDialog(migrationStep);
				} else {
					poller.fragment.progressBar.postDelayed(
							new StatusPollRunnable(this),
							1500L);
				}
			}
		}
	}
	
	final HubMigrationProgressFragment.StatusPoller poller;
	
	StatusCallback(HubMigrationProgressFragment.StatusPoller poller) {
		this.poller = poller;
	}
	
	@Override
	public void onFailure(int stCode, Header[] headers, Throwable arg2,
			JSONObject response) {
		DiplomatLog.logDebug("Diplo/HMPF/UPT/oF", "error on response from api for update status");
		
		poller.fragment.pollStatus();
	}
}
