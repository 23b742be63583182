/*
 * Redraws the owning thermostat panel from its model whenever a request reports an update or
 * stops, and ignores start events. setSetpoint passes it to the presenter, so the shown
 * temperature and mode buttons follow the device's response to a setpoint change.
 */
package com.obberex.diplomat.views;

import com.obberex.diplomat.callbacks2.MultiListener;

class ThermostatRefreshCallback implements MultiListener {

	final ThermostatDetailView2 owner;
	
	ThermostatRefreshCallback(final ThermostatDetailView2 owner) {
		this.owner = owner;
	}
	
	/**
	 * 
	 * @see com.obberex.diplomat.callbacks2.MultiListener#onStart(java.lang.Object[])
	 */
	@Override
	public void onStart(Object... params) {
		//Noop
	}

	/**
	 * 
	 * @see com.obberex.diplomat.callbacks2.MultiListener#onStop(java.lang.Object[])
	 */
	@Override
	public void onStop(Object... params) {
		owner.refresh();
	}

	/**
	 * 
	 * @see com.obberex.diplomat.callbacks2.MultiListener#onUpdate(java.lang.Object[])
	 */
	@Override
	public void onUpdate(Object... params) {
		owner.refresh();
	}

}
