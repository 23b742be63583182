/*
 * Runnable that calls onStop on the stored listener with the stored arguments;
 * BaseDevice.postCallback posts it to the main looper.
 */
package com.obberex.diplomat.b.control;

import com.obberex.diplomat.callbacks2.MultiListener;

class NotifyRunnable implements Runnable {
	
	final BaseDevice device;
	final MultiListener callback;
	final Object[] args;
	
	NotifyRunnable(BaseDevice device, MultiListener callback, Object[] args) {
		this.device = device;
		this.callback = callback;
		this.args = args;
	}
	@Override
	public void run() {
		callback.onStop(args);
	}
	
}
