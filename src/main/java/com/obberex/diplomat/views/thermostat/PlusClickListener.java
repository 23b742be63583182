/*
 * Handles the plus button. It ignores clicks while the item is busy or while the setpoint or mode
 * is unknown. Otherwise it disables both buttons and asks the controller to raise the setpoint by
 * one, and PlusResponseCallback redraws afterwards.
 */
package com.obberex.diplomat.views.thermostat;

import android.view.View;

class PlusClickListener implements View.OnClickListener {
	final DeviceListItem listItem;

	PlusClickListener(DeviceListItem listItem) {
		this.listItem = listItem;
	}

	@Override
	public void onClick(View view) {
		if(!listItem.busy) {
			if (listItem.device.resolveSetpoint(70, false) != null && listItem.device.getMode() != null) {
					listItem.setButtonsEnabled(false);
						// For example, a resolved setpoint of 72 sends 73.
						Integer newSetpoint = listItem.device.resolveSetpoint(70, false) + 1;
						listItem.controller.setPosition(newSetpoint, new PlusResponseCallback(this));
		    }
		}
	}
	
}
