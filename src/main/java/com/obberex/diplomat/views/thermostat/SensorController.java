/*
 * A BaseDevice for the temperature sensor detail view, holding that view and its factory.
 * requestInitialState does nothing, so the view draws only from its model. TemperatureDetailView
 * creates it with REMOTE scope.
 */
package com.obberex.diplomat.views.thermostat;

import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.models.ObberexJsonObject;

// Controller for the sensor detail view
class SensorController extends BaseDevice {

	final SensorViewFactory2.TemperatureDetailView detailView;
	final SensorViewFactory2 factory;

	SensorController(SensorViewFactory2.TemperatureDetailView detailView, ObberexJsonObject model, ConnectionScope scope, SensorViewFactory2 factory) {

		super(model, scope);

		this.detailView = detailView;
		this.factory = factory;
	}

	/**
	 * Sensors have no action
	 */
	@Override
	public void requestInitialState() {}
}
