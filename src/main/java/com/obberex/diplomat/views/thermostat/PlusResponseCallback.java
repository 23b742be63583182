/*
 * Receives the controller's progress reports after a plus click and redraws the owning
 * DeviceListItem. The redraw refreshes its label and re-decides whether the buttons are enabled.
 * onStart does nothing; onStop and onUpdate read args[0] as a Boolean.
 */
package com.obberex.diplomat.views.thermostat;

import com.obberex.diplomat.b.a.devices.ThermostatCommand;
import com.obberex.diplomat.callbacks2.MultiListener;

class PlusResponseCallback implements MultiListener {
	final PlusClickListener plusListener;

	PlusResponseCallback(PlusClickListener plusListener) {
		this.plusListener = plusListener;
	}

	@Override
	public void onStart(Object... args) {
	}

	@Override
	public void onStop(Object... args) {
		// Redraws when the first argument is false. It also always redraws when the item's
		// controller is a ThermostatCommand.
		if (!((Boolean)args[0]) || plusListener.listItem.controller instanceof ThermostatCommand) {
			plusListener.listItem.updateTemperatureView();
		}
	}

	@Override
	public void onUpdate(Object... args) {
		// Intermediate updates redraw only when the first argument is false.
		if(!((Boolean)args[0])) {
			plusListener.listItem.updateTemperatureView();
		}
	}
}
