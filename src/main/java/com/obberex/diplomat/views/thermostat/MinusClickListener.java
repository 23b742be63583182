package com.obberex.diplomat.views.thermostat;

import android.view.View;

/**
 * Lowers the setpoint by one degree per tap. For example, a setpoint of 72 requests 71.
 */
class MinusClickListener implements View.OnClickListener {
	
	final DeviceListItem listItem;

	MinusClickListener(DeviceListItem listItem) {
		this.listItem = listItem;
	}

	@Override
	public void onClick(View view) {
		// Taps are ignored during a refresh or when the thermostat has no setpoint or mode.
		if(!listItem.busy) {
			if (listItem.device.resolveSetpoint(70, false) != null && listItem.device.getMode() != null) {
				// Disable the plus and minus buttons.
				listItem.setButtonsEnabled(false);			
					// Get the current tstat setpoint minus one
					Integer newSetpoint = listItem.device.resolveSetpoint(70, false) - 1;
					// Update the setpoint on the device.
					listItem.controller.setPosition(newSetpoint, new MinusResponseCallback(this));
			}
		}
	}
}
