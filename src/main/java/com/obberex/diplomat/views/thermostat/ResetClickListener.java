package com.obberex.diplomat.views.thermostat;

import android.view.View;

/**
 * Listen for clicks on the sensor reset banner, resetting the tamper alarm.
 * 
 */
class ResetClickListener implements View.OnClickListener {
	final SensorViewFactory.SensorDetailView sensorView;

	ResetClickListener(SensorViewFactory.SensorDetailView sensorView) {
		this.sensorView = sensorView;
	}

	@Override
	public void onClick(View view) {
		sensorView.resetListener.onReset(sensorView.getData());
	}
}
