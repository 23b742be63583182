/*
 * Handles taps on time and device rows of ActivityListAdapter3. It turns the row's Pair tag into a
 * details request for the matching schedule.
 */
package com.obberex.diplomat.adapters;

import android.util.Pair;
import android.view.View;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.category.ActivityFilter;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.models.Schedule;
import com.obberex.diplomat.models.Schedule2;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;

/**
 * Runs a tapped time or device activity: it asks the hub for the activity's details, and
 * ActivityRunCallback then activates the activity's scene.
 */
class AutoActivityClickListener implements View.OnClickListener {

	final ActivityListAdapter3 adapter;

	AutoActivityClickListener(ActivityListAdapter3 adp) {
		adapter = adp;
	}

	@Override
	public void onClick(View v) {
		DiplomatApplication.getInstance().getUiFlowController().showBusySpinner(null, null);
		DiplomatLog.logDebug("Diplo/AALA/OCL", "Manually running an automatic activity");
		@SuppressWarnings("unchecked")
		Pair<Integer,Integer> tag = (Pair<Integer,Integer>) v.getTag();
		ActivityFilter category = adapter.groupKeys.get(tag.first);
		ObberexJsonObject item = (ObberexJsonObject) adapter.getChild(tag.first, tag.second);

		// json holds the system-type label, not JSON text. Categories other than the two below
		// leave it empty.
		String json = "";
		int eventID = 0;
		if (category == ActivityFilter.Device_Activities) {
			Schedule2 schedule = (Schedule2) item;
			if (schedule != null) {
				json = schedule.getSystemType().getLabel();
				eventID = schedule.getId();
			}
		} else if (category == ActivityFilter.Time_Activities) {
			Schedule schedule = (Schedule) item;
			if (schedule != null) {
				json = schedule.getSystemType().getLabel();
				eventID = schedule.getId();
			}
		}
		// A request goes out only when both values were found. A null item, or a schedule with id
		// 0, leaves "" or 0 and nothing is sent.
		if (!json.isEmpty() && eventID != 0) {
			Message2 cmd = RequestFactory.createActivityGetDetailsRequest(eventID, json);
			// The reply goes to ActivityRunCallback, which activates the activity's scene.
			new ConnectWaitTask(DiplomatApplication.getInstance(), cmd, new ActivityRunCallback(this)).execute();
		}
	}
}
