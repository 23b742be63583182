package com.obberex.diplomat.commands;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;

/**
 * Forwards the result of a lock request to the wrapped callback and then
 * stops the loading state of the UI flow.
 */
class RefreshCallback implements MultiListener {

	final LockControl lockControl;
	
	/** The wrapped call back to post updates to */
	final MultiListener callback;

	/**
	 * Constructor, Assigns the base member fields.
	 * @param control: The lockControl
	 * @param callback: The callback wrapper
	 */
	RefreshCallback(LockControl control, MultiListener callback) {
		this.lockControl = control;
		this.callback = callback;
	}

	@Override
	public void onStart(Object... params) {
		// no action
	}

	/**
	 * The wrapped callback is told first, then the loading started in sendLockRequest is stopped.
	 * Both onStop and onUpdate end it.
	 */
	@Override
	public void onStop(Object... params) {
		if (callback != null) {
			callback.onStop(params);
		}
		refresh();
	}

	@Override
	public void onUpdate(Object... params) {
		if (callback != null) {
			callback.onUpdate(params);
		}
		refresh();
	}
	
	/** Stops the loading state of the UI flow */
	private void refresh() {
		DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
	}
}
