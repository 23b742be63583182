/*
 * Resets a tamper alarm by getting a new controller for the model from the owning
 * SensorViewFactory, using the connection scope stored at construction. It then calls setOutletOff
 * on that controller through OutletCallbacks.
 */
package com.obberex.diplomat.views.thermostat;

import com.obberex.diplomat.b.a.callbacks.OutletCallbacks;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.models.ObberexJsonObject;

/**
 * Handle a tamper reset action by turning the device off.
 * 
 */
class TamperResetAction implements SensorViewFactory.OnResetListener {
	final SensorViewFactory owner;
	final ConnectionScope deviceType;

	TamperResetAction(SensorViewFactory owner, ConnectionScope devType) {
		this.owner = owner;
		this.deviceType = devType;
	}

	@Override
	public void onReset(ObberexJsonObject model) {
		OutletCallbacks control = (OutletCallbacks) owner.createController(model, deviceType);

		control.setOutletOff(null);
	}
}
