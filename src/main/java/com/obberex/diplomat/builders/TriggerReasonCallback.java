/*
 * Handles the set-trigger-reason reply and picks one of two routes to createSceneAndNotify with
 * the original next: a direct call, or first setting the event time conditions through
 * TimeConditionCallback, which makes that same call on success.
 */
package com.obberex.diplomat.builders;

import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.TriggerKind;
import com.obberex.diplomat.security.DiplomatLog;

class TriggerReasonCallback implements MultiListener {
	final TriggerDeviceCallback parent;
	
	TriggerReasonCallback(TriggerDeviceCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public void onStart(Object... args) {}

	@Override
	public void onStop(Object... args) {
		// A false flag or nonzero code is logged and, if next exists, reported as a lone false.
		if (!(Boolean)args[0] || (Integer)args[1] != 0) {
			DiplomatLog.logDebug("Diplo/AMa/CEFM", "[EVENT] failed set trigger reason");
			if (parent.parent.next != null) parent.parent.next.onStop(false);
			return;
		}
		
		DiplomatLog.logDebug("Diplo/AMa/CEFM", "[EVENT] set trigger reason");
		// Timer-device activities skip the time conditions step
		if (parent.parent.activity.getActivityType() == TriggerKind.timer_device) {
			parent.parent.builder.createSceneAndNotify(parent.parent.activity, parent.parent.next);
		} else {
			parent.parent.builder.setEventTimeConditions(parent.parent.activity, new TimeConditionCallback(this));
		}
	}

	@Override
	public void onUpdate(Object... args) {
		if (parent.parent.next != null) parent.parent.next.onUpdate(args);
	}
}
