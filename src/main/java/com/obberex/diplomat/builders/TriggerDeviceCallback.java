/*
 * Handles the set-trigger-device reply: on success it asks the builder to set the trigger reason,
 * passing itself to TriggerReasonCallback; on failure it logs and sends a lone false to the
 * parent's next, when present.
 */
package com.obberex.diplomat.builders;

import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.security.DiplomatLog;

class TriggerDeviceCallback implements MultiListener {
	/**
	 * Holds builder, activity and next for this step and the later ones.
	 */
	final EventCreatedCallback parent;
	
	TriggerDeviceCallback(EventCreatedCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public void onStart(Object... args) {}

	@Override
	public void onStop(Object... args) {
		if (!(Boolean)args[0] || (Integer)args[1] != 0) {
			DiplomatLog.logDebug("Diplo/AMa/CEFM", "[EVENT] failed set trigger device");
			if (parent.next != null) parent.next.onStop(false);
			return;
		}
		
		DiplomatLog.logDebug("Diplo/AMa/CEFM", "[EVENT] set trigger device");
		parent.builder.setTriggerReason(parent.activity, new TriggerReasonCallback(this));
	}

	@Override
	public void onUpdate(Object... args) {
		if (parent.next != null) parent.next.onUpdate(args);
	}
}
