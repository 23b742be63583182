/*
 * Passes the user's on/off radio choice to its OutletView as a power command. It ignores changes
 * that fire while the view is setting the radio group itself during refresh, so a redraw never
 * sends a command.
 */
package com.obberex.diplomat.views.thermostat;

import android.widget.RadioGroup;

import com.legrand.intuity.R;

/**
 * Listen for checked changes, switching the device on and off.
 * 
 */
class OutletCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final OutletViewFactory.OutletView outletView;

	OutletCheckedListener(OutletViewFactory.OutletView outletView) {
		this.outletView = outletView;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (!this.outletView.updatingState) {
			outletView.dispatchPower(checkedId == R.id.on);
		}
	}
}
