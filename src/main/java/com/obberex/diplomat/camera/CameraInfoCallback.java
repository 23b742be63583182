/*
 * Turns the network-info answer into a choice between the wrapped listener's local path,
 * onPrimary, and its remote path, onSecondary.
 */
package com.obberex.diplomat.camera;

import com.obberex.diplomat.callbacks2.DualListener;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.models.LabeledItemVariant;

class CameraInfoCallback implements TypedCallback<LabeledItemVariant, Void> {
	final DualListener callback;
	final CameraConnection connection;
	
	CameraInfoCallback(CameraConnection connection, DualListener callback) {
		this.connection = connection;
		this.callback = callback;
	}

	@Override
	public void onKeyReceived(Void t) {
		callback.onSecondary();
	}

	@Override
	public void onValueReceived(LabeledItemVariant info) {
		// Null info counts as not local, so it falls back to onSecondary.
		final boolean isLocal = info != null && info.isEnabled();
		if (isLocal) {
			callback.onPrimary();
		} else {
			callback.onSecondary();
		}
	}

}
