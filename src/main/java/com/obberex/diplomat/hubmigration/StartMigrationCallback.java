/*
 * Handles the JSON reply to the start request. A zero "status" means the migration began, so
 * body.migrationId is stored on the fragment and polling starts. A nonzero status goes to
 * onFailure, which clears the id and shows the start error dialog, and a null reply changes
 * nothing.
 */
package com.obberex.diplomat.hubmigration;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obberex.diplomat.security.DiplomatLog;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Kicks off the poller upon success
 */
class StartMigrationCallback extends JsonHttpResponseHandler {
	@Override
	public void onSuccess(int stCode, Header[] headers, JSONObject response) {
		DiplomatLog.logDebug("Diplo/HMPF/SM", "negative response acquired for start");

		if (response != null) {
			
			// optInt returns 0 when "status" is absent, so a reply without it counts as success.
			int status = response.optInt("status");
			if (status != 0) {
				onFailure(-1, headers, null, response);
			} else {
				DiplomatLog
						.logDebug("Diplo/HMPF/SM:pOS", response.optJSONObject("body").optString("migrationId"));

				fragment.migrationId = response.optJSONObject("body").optString("migrationId");
				
				fragment.pollStatus();
			}
		}
	}
	
	final HubMigrationProgressFragment fragment;
	
	StartMigrationCallback(HubMigrationProgressFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onFailure(int stCode, Header[] headers, Throwable arg2,
			JSONObject response) {

		DiplomatLog.logDebug("Diplo/HMPF/SM", "positive response acquired for start");
		
		fragment.migrationId = null;
		fragment.showErrorDialog("initialCall");
	}
}
