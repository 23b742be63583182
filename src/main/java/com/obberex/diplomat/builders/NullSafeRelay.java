/*
 * Forwards onStop and onUpdate to next with the arguments as received, skipping the call when next
 * is null; no success check is made and onStart does nothing.
 */
package com.obberex.diplomat.builders;

import com.obberex.diplomat.callbacks2.MultiListener;

class NullSafeRelay implements MultiListener {
	final ActivityBuilder builder;
	final MultiListener next;
	
	NullSafeRelay(ActivityBuilder builder, MultiListener next) {
		this.builder = builder;
		this.next = next;
	}
	
	@Override
	public void onStart(Object... args) {}

	@Override
	public void onStop(Object... args) {
		if (next != null) next.onStop(args);
	}

	@Override
	public void onUpdate(Object... args) {
		if (next != null) next.onUpdate(args);
	}
}
