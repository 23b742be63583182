/*
 * Passes both onStop and onUpdate to the wrapped listener's onStop, so the caller gets a stop
 * event either way; onStart is dropped.
 */
package com.obberex.diplomat.callbacks;

import com.obberex.diplomat.callbacks2.MultiListener;

final class LoadRoomsCallback implements MultiListener {
	
	final MultiListener callback;
	
	LoadRoomsCallback(MultiListener callback) {
		this.callback = callback;
	}
	
	@Override
	public void onStart(Object... params) {
	}

	@Override
	public void onStop(Object... params) {
		if (callback != null) callback.onStop(params);
	}

	@Override
	public void onUpdate(Object... params) {
		if (callback != null) callback.onStop(params);
	}

}
