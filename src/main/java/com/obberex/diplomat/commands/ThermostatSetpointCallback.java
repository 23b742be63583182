/*
 * Handles the result of a setpoint request. On success it writes the requested setpoint into the
 * Thermostat model for its current mode. On failure it shows an error toast and hides the progress
 * dialog. In both cases it then passes the parameters to the wrapped listener, if one was given.
 */
package com.obberex.diplomat.commands;

import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;

class ThermostatSetpointCallback implements MultiListener {

	final ThermostatControl thermostat;

	final MultiListener callback;

	final int setpoint;

	ThermostatSetpointCallback(ThermostatControl thermostat, MultiListener callback, int setpoint) {
		this.thermostat = thermostat;
		this.callback = callback;
		this.setpoint = setpoint;
	}

	@Override
	public void onStart(Object... params) {
		// no action necessary
	}

	@Override
	public void onStop(Object... params) {
		handleResult(params);
		if (callback != null) {
			callback.onStop(params);
		}
	}

	@Override
	public void onUpdate(Object... params) {
		handleResult(params);

		if (callback != null) {
			callback.onUpdate(params);
		}
	}

	private void handleResult(Object... params) {
		// successful setpoint
		if ((Boolean) params[0]) {
			// The value stored is the setpoint captured when the request was built, not one read
			// from the reply.
			thermostat.loadLocalDocument().setSetpointForCurrentMode(setpoint);
		} else { // there was an error setting the setpoint
			Toast.makeText(DiplomatApplication.getInstance(), DiplomatApplication.getInstance().getResources()
					.getString(R.string.device_thermostat_error), Toast.LENGTH_LONG).show();
			DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
		}
	}
}
