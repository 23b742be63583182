/*
 * Handles the create-timer reply: on success it stores the new timer id from the first reply entry
 * in the activity and asks the builder to create a scene, wrapping this listener in
 * SceneCreatedCallback.
 */
package com.obberex.diplomat.builders;

import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONArray;

class TimerCreatedCallback implements MultiListener {
	final ActivityBuilder builder;
	final ActivityModel activity;
	final MultiListener next;
	
	TimerCreatedCallback(ActivityBuilder builder, ActivityModel activity, MultiListener next) {
		this.builder = builder;
		this.activity = activity;
		this.next = next;
	}
	
	@Override
	public void onStart(Object... args) {}

	@Override
	public void onStop(Object... args) {
		if (!(Boolean)args[0] || (Integer)args[1] != 0) {
			DiplomatLog.logDebug("Diplo/AMa/CTFM", "[TIMER] failed create timer");
			// next is called here without a null check, so it must be set.
			next.onStop(false);
			return;
		}
		
		DiplomatLog.logDebug("Diplo/AMa/CTFM", "[TIMER] created timer");
		JSONArray list = (JSONArray)args[2];
		activity.getTimer().put("id", list.optJSONObject(0).optInt("id"));
		builder.createScene(activity, new SceneCreatedCallback(this));
	}

	@Override
	public void onUpdate(Object... args) {
		next.onUpdate(args);
	}
}
