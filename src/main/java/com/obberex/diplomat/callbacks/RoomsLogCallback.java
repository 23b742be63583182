/*
 * Forwards each event to the wrapped listener, and after onStop logs success or failure from the
 * Boolean in params[0].
 */
package com.obberex.diplomat.callbacks;

import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.security.DiplomatLog;

final class RoomsLogCallback implements MultiListener {
	
	final MultiListener callback;
	
	RoomsLogCallback(MultiListener callback) {
		this.callback = callback;
	}
	
	@Override
	public void onStart(Object... params) {
		if (callback != null) callback.onStart(params);
	}

	@Override
	public void onStop(Object... params) {
		if (callback != null) callback.onStop(params);
		// The listener is told before the log line, and a null params[0] throws here after the
		// listener has already run.
		if ((Boolean) params[0] == true) {
			DiplomatLog.logDebug("Diplo/RC/RR", "Successfully got rooms.");
		} else {
			DiplomatLog.logDebug("Diplo/RC/RR", "Failed to get rooms.");
		}
		
	}

	@Override
	public void onUpdate(Object... params) {
		if (callback != null) callback.onUpdate(params);
	}

}
