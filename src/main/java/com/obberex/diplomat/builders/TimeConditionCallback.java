package com.obberex.diplomat.builders;

import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.security.DiplomatLog;

/**
 * Handles the reply to setting event time conditions: on success it asks the builder to create the
 * scene and notify, reporting to the original next; on failure it logs and sends a lone false.
 */
class TimeConditionCallback implements MultiListener {
	final TriggerReasonCallback parent;
	
	TimeConditionCallback(TriggerReasonCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public void onStart(Object... args) {}

	@Override
	public void onStop(Object... args) {
		if (!(Boolean)args[0] || (Integer)args[1] != 0) {
			DiplomatLog.logDebug("Diplo/AMa/CEFM", "[EVENT] failed set time condition");
			// parent.parent.parent goes back through TriggerReasonCallback and
			// TriggerDeviceCallback to the EventCreatedCallback holding builder, activity and
			// next.
			if (parent.parent.parent.next != null) parent.parent.parent.next.onStop(false);
			return;
		}
		
		DiplomatLog.logDebug("Diplo/AMa/CEFM", "[EVENT] set time conditions");
		parent.parent.parent.builder.createSceneAndNotify(parent.parent.parent.activity, parent.parent.parent.next);
	}

	@Override
	public void onUpdate(Object... args) {
		if (parent.parent.parent.next != null) parent.parent.parent.next.onUpdate(args);
	}
}
