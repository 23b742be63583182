/*
 * Lowers the thermostat setpoint by one when the minus button is clicked, with 40 as the floor.
 * The check uses resolveSetpoint with false and the sent value uses it with true, both passing 70;
 * if both give 41, 40 is sent, and a reading of 40 sends nothing.
 */
package com.obberex.diplomat.views;

import android.view.View;

class ThermostatDecrementListener implements View.OnClickListener {

	final ThermostatDetailView2 owner;
	
	ThermostatDecrementListener(final ThermostatDetailView2 owner) {
		this.owner = owner;
	}
	
	/**
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		int setpoint = owner.thermostat.resolveSetpoint(70, false);
		if (setpoint > 40){
			owner.setSetpoint(owner.thermostat.resolveSetpoint(70, true) - 1);
		}
		
	}

}
