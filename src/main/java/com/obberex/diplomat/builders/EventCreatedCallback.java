/*
 * On a successful reply, stores the new event id in the activity and asks the builder to set the
 * trigger device, passing itself to TriggerDeviceCallback so later steps reach builder, activity
 * and next through it.
 */
package com.obberex.diplomat.builders;

import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONArray;

class EventCreatedCallback implements MultiListener {
	final ActivityBuilder builder;
	final ActivityModel activity;
	final MultiListener next;
	
	EventCreatedCallback(ActivityBuilder builder, ActivityModel activity, MultiListener next) {
		this.builder = builder;
		this.activity = activity;
		this.next = next;
	}
	
	@Override
	public void onStart(Object... args) {}

	@Override
	public void onStop(Object... args) {
		// Success means args[0] is true and args[1] is 0; anything else ends the chain with a lone
		// false to next, if next is set.
		if (!(Boolean)args[0] || (Integer)args[1] != 0) {
			DiplomatLog.logDebug("Diplo/AMa/CEFM", "[EVENT] failed creating event");
			if (next != null) next.onStop(false);
			return;
		}
		
		JSONArray list = (JSONArray)args[2];
		activity.getEvent().put("id", list.optJSONObject(0).optInt("id"));
		
		DiplomatLog.logDebug("Diplo/AMa/CEFM", "[EVENT] created event");
		builder.setTriggerDevice(activity, new TriggerDeviceCallback(this));
	}

	@Override
	public void onUpdate(Object... args) {
		if (next != null) next.onUpdate(args);
	}
}
