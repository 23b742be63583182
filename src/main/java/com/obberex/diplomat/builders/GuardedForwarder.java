/*
 * Passes onStop to next unchanged only when args[0] is true and args[1] is 0, otherwise with a
 * single false; onUpdate passes straight through, and next must not be null.
 */
package com.obberex.diplomat.builders;

import com.obberex.diplomat.callbacks2.MultiListener;

class GuardedForwarder implements MultiListener {
	final ActivityBuilder builder;
	final MultiListener next;
	
	GuardedForwarder(ActivityBuilder builder, MultiListener next) {
		this.builder = builder;
		this.next = next;
	}
	
	@Override
	public void onStart(Object... args) {}

	@Override
	public void onStop(Object... args) {
		if ((Boolean)args[0] && (Integer)args[1] == 0) next.onStop(args);
		else next.onStop(false);
	}

	@Override
	public void onUpdate(Object... args) {
		next.onUpdate(args);
	}
}
