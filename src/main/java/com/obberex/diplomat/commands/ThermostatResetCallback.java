/*
 * Handles the result of a mode request. On stop and on update it shows an error toast if the first
 * parameter is false and hides the progress dialog. It then passes the same parameters to the
 * wrapped listener, if there is one.
 */
package com.obberex.diplomat.commands;

import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;

class ThermostatResetCallback implements MultiListener {

	final ThermostatControl thermostat;

	final MultiListener callback;

	ThermostatResetCallback(ThermostatControl thermostat, MultiListener callback) {
		this.thermostat = thermostat;
		this.callback = callback;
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

	/**
	 * params[0] must be a Boolean, and the dialog is hidden whether the request succeeded or not.
	 */
	private void handleResult(Object... params) {
		// there was an error setting tilt
		if (!(Boolean) params[0]) {
			Toast.makeText(DiplomatApplication.getInstance(), DiplomatApplication.getInstance().getResources()
					.getString(R.string.device_thermostat_error), Toast.LENGTH_LONG).show();
		}
		DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
	}
}
