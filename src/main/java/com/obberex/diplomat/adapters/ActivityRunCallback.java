/*
 * Second step of running an automatic activity from the list. It takes the reply to
 * AutoActivityClickListener's details request and sends a scene-activate request.
 * ActivityRunFollowUpCallback handles the reply to that request.
 */
package com.obberex.diplomat.adapters;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.builders.ActivityBuilder;
import com.obberex.diplomat.builders.ActivityModel;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.commands2.RequestFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Once the details request succeeds, runs the scene of the first returned activity, if it has a
 * scene with an id.
 */
class ActivityRunCallback implements MultiListener {
	
	final AutoActivityClickListener parent;
	
	ActivityRunCallback(AutoActivityClickListener aacl) {
		parent = aacl;
	}
	
	@Override
	public void onStart(Object... s) {
	}
	
	@Override
	public void onStop(Object... s) {
		// s[0] and s[1] are read before the length check, so every call needs at least a success
		// Boolean and a status Integer. The JSON array is read only when status is 0 and a third
		// argument exists.
		if(((Boolean)s[0] == true) && (((Integer)s[1]).intValue() == 0) && (s.length > 2)) {
			JSONArray array = (JSONArray) s[2];
			if (array != null) {
				// Only the first activity in the array is used; an empty array gives null and
				// processing ends here.
				JSONObject rawActivity = array.optJSONObject(0);
				if (rawActivity != null) {
					ActivityModel activity = ActivityBuilder.parseActivity(rawActivity);
					if (activity != null) {
						if (activity.getScene() != null) {
							if (activity.getScene().getId() != null) {
								Message2 cmd = RequestFactory.createSceneActivateRequest(activity.getScene().getId().intValue());
								new ConnectWaitTask(DiplomatApplication.getInstance(), cmd, new ActivityRunFollowUpCallback(this)).execute();
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onUpdate(Object... s) {
		// Any progress update closes the progress dialog.
		DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
	}
}
