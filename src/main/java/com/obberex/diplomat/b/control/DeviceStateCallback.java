/*
 * Wraps a caller's listener for a device state request. It forwards each event; on stop it first
 * clears the device's busy flag, and after both stop and update it hides the progress dialog.
 */
package com.obberex.diplomat.b.control;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;

class DeviceStateCallback implements MultiListener {
	
	final BaseDevice device;
	final MultiListener callback;
	
	DeviceStateCallback(BaseDevice device, MultiListener callback) {
		this.device = device;
		this.callback = callback;
	}
	@Override
	public void onStart(Object... params) {
		if (callback != null) callback.onStart(params);
	}

	@Override
	public void onStop(Object... params) {
		// Busy is cleared before the caller is told, so code that runs in the caller's onStop
		// already sees isBusy() as false.
		device.setBusy(false);
		if (callback != null) {
			callback.onStop(params);
		} 
		DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
	}

	@Override
	public void onUpdate(Object... params) {
		if (callback != null) callback.onUpdate(params);
		DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
	}
	
}
