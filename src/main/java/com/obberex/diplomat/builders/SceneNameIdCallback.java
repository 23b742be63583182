/*
 * Copies the name and id of the first reply entry, plus the activity's scene id, into the
 * activity's notification, then sends a request built from that notification to include it as a
 * scene member; SceneSaveCallback handles that reply, reading builder, activity and next from this
 * object.
 */
package com.obberex.diplomat.builders;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.commands2.RequestFactory;

import org.json.JSONArray;

class SceneNameIdCallback implements MultiListener {
	final ActivityBuilder builder;
	final ActivityModel activity;
	final MultiListener next;
	
	SceneNameIdCallback(ActivityBuilder builder, ActivityModel activity, MultiListener next) {
		this.builder = builder;
		this.activity = activity;
		this.next = next;
	}
	
	@Override
	public void onStart(Object... args) {}

	@Override
	public void onStop(Object... args) {
		
		// A missing payload counts as failure alongside a false flag or nonzero code, because the
		// fields below are read from it.
		if (!(Boolean)args[0] || (Integer)args[1] != 0 || args[2] == null) {
			next.onStop(false);
			return;
		}
		activity.getNotification().put("name",          ((JSONArray)args[2]).optJSONObject(0).optString ("name"   ));
		activity.getNotification().put("id",   ((JSONArray)args[2]).optJSONObject(0).optInt   ("id"     ));
		activity.getNotification().put("sceneID",       activity.getScene().getId());
		
		// The request is built after the three puts, so it carries the new name, id and sceneID.
		new ConnectWaitTask(DiplomatApplication.getInstance(),
			RequestFactory.createSceneMemberInclusionByNoteRequest(activity.getNotification()),
			new SceneSaveCallback(this)).execute();
	}

	@Override
	public void onUpdate(Object... args) {
		next.onUpdate(args);
	}
}
