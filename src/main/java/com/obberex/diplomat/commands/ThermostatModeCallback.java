/*
 * Once the setpoint request reports true in its first parameter, sends a mode request for the
 * stored mode through setTilt; a failure or an update does nothing.
 */
package com.obberex.diplomat.commands;

import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ThermostatMode;

class ThermostatModeCallback implements MultiListener {

	final ThermostatControl thermostat;

	final ThermostatMode mode;

	ThermostatModeCallback(ThermostatControl thermostat, ThermostatMode mode) {
		this.thermostat = thermostat;
		this.mode = mode;
	}

	@Override
	public void onStart(Object... params) {
		// no action necessary
	}

	@Override
	public void onStop(Object... params) {
		if ((Boolean) params[0]) {
			thermostat.setTilt(mode.ordinal(), null);
		}
	}

	@Override
	public void onUpdate(Object... params) {
		// do nothing
	}
}
