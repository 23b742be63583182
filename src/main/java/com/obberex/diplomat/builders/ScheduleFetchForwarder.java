/*
 * Relays the set-time reply to the parent's next: unchanged when args[0] is true and args[1] is 0,
 * otherwise as a lone false; updates pass through as they are.
 */
package com.obberex.diplomat.builders;

import com.obberex.diplomat.callbacks2.MultiListener;

class ScheduleFetchForwarder implements MultiListener {
	final ScheduleCheckCallback parent;
	
	ScheduleFetchForwarder(ScheduleCheckCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public void onStart(Object... args) {}

	@Override
	public void onStop(Object... args) {
		if ((Boolean)args[0] && (Integer)args[1] == 0) parent.next.onStop(args);
		else parent.next.onStop(false);
	}

	@Override
	public void onUpdate(Object... args) { parent.next.onUpdate(args); }
}
