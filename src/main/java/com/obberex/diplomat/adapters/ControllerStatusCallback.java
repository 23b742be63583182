/*
 * Passes network info results for one controller list row into that row's status object: a
 * delivered UpdateBroadcaster is copied into it, and a key result is accepted and ignored.
 */
package com.obberex.diplomat.adapters;

import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.models.UpdateBroadcaster;

class ControllerStatusCallback implements TypedCallback {
	final ControllerListAdapter owner;
	final UpdateBroadcaster status;

	ControllerStatusCallback(ControllerListAdapter owner, UpdateBroadcaster status) {
		this.owner = owner;
		this.status = status;
	}

	@Override
	public void onKeyReceived(Object key) {
		// The key must be null or a Void, and in onValueReceived the value must be an
		// UpdateBroadcaster, otherwise the casts throw ClassCastException.
		onComplete((Void) key);
	}

	@Override
	public void onValueReceived(Object value) {
		applyStatus((UpdateBroadcaster) value);
	}

	public void applyStatus(UpdateBroadcaster other) {
		status.copyFrom(other);
	}

	public void onComplete(Void key) {
	}
}
