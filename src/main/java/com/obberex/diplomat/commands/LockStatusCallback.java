package com.obberex.diplomat.commands;

import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.security.DiplomatLog;

/**
 * Logs the result of a lock status request and forwards it to the wrapped
 * callback.
 */
class LockStatusCallback implements MultiListener {

	/** The lock that is changing status */
	final LockControl lockControl;
	
	/** The wrapped call back to post updates to */
	final MultiListener callback;

	/**
	 * Constructor, Assigns the base member fields.
	 * @param control: The lockControl
	 * @param callback: The callback wrapper
	 */
	LockStatusCallback(LockControl control, MultiListener callback) {
		this.lockControl = control;
		this.callback = callback;
	}

	@Override
	public void onStart(Object... params) {
		// no action
	}

	/**
	 * params[0] is read as a Boolean success flag. An empty params array, or null in that slot,
	 * throws here before the wrapped callback is reached.
	 */
	@Override
	public void onStop(Object... params) {
		if ((Boolean)params[0]) {
			DiplomatLog.logVerbose("Diplo/LOCKVF/LDV/SLTV", "Successfully got lock status");
		} else {
			DiplomatLog.logVerbose("Diplo/LOCKVF/LDV/SLTV", "Can't even get lock status");
		}
		if (callback != null) {
			callback.onStop(params);
		}
	}

	/**
	 * An update is logged as a cancelled status request and then forwarded unchanged.
	 */
	@Override
	public void onUpdate(Object... params) {
		DiplomatLog.logVerbose("Diplo/LOCKVF/LDV/SLTV", "get lock status request was cancelled");
		if (callback != null) {
			callback.onUpdate(params);
		}
	}
}
