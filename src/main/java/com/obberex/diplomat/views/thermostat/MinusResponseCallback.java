/*
 * Receives the controller's progress reports after a minus click and redraws the owning
 * DeviceListItem. The redraw refreshes its label and re-decides whether the plus and minus buttons
 * are enabled. onStart does nothing; the other two methods read args[0] as a Boolean.
 */
package com.obberex.diplomat.views.thermostat;

import com.obberex.diplomat.b.a.devices.ThermostatCommand;
import com.obberex.diplomat.callbacks2.MultiListener;

class MinusResponseCallback implements MultiListener {
	final MinusClickListener minusListener;

	MinusResponseCallback(MinusClickListener minusListener) {
		this.minusListener = minusListener;
	}

	@Override
	public void onStart(Object... args) {
	}

	@Override
	public void onStop(Object... args) {
		// Redraws when the first argument is false. It also always redraws when the item's
		// controller is a ThermostatCommand.
		if (!((Boolean)args[0]) || minusListener.listItem.controller instanceof ThermostatCommand) {
			minusListener.listItem.updateTemperatureView();
		}
	}

	@Override
	public void onUpdate(Object... args) {
		// Intermediate updates redraw only when the first argument is false.
		if(!((Boolean)args[0])) {
			minusListener.listItem.updateTemperatureView();
		}
	}
}
