/*
 * Hands onStop and onUpdate to next with unchanged arguments, with no success check and no null
 * check, so next must be set; onStart is ignored.
 */
package com.obberex.diplomat.builders;

import com.obberex.diplomat.callbacks2.MultiListener;

class PassthroughForwarder implements MultiListener {
	final ActivityBuilder builder;
	final MultiListener next;
	
	PassthroughForwarder(ActivityBuilder builder, MultiListener next) {
		this.builder = builder;
		this.next = next;
	}
	
	@Override
	public void onStart(Object... args) {}

	@Override
	public void onStop(Object... args) {
		next.onStop(args);
	}

	@Override
	public void onUpdate(Object... args) {
		next.onUpdate(args);
	}
}
