/*
 * Turns the sound device on or off when the power radio group changes, unless the detail view is
 * busy.
 */
package com.obberex.diplomat.views.thermostat;

import android.widget.RadioGroup;

import com.legrand.intuity.R;

/* package */ class PowerToggleListener implements RadioGroup.OnCheckedChangeListener {
    final BoseViewFactory.BoseDetailView view;
    /* package */ PowerToggleListener(BoseViewFactory.BoseDetailView view) {
        this.view = view;
    }
    
    @Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The busy check keeps programmatic checks from sending a power command; checking the
        // R.id.on button sends true, and any other button sends false.
        if (!view.busy.get())
		    view.model.setBosePowerState(checkedId == R.id.on, null);
	}
}
