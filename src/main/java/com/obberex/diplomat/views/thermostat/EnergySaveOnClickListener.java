/*
 * Click handler for the energy-save "on" button; it makes the owning view send true and redraw.
 */
package com.obberex.diplomat.views.thermostat;

import android.view.View;

class EnergySaveOnClickListener implements View.OnClickListener {

    final ThermostatDetailView owner;

    EnergySaveOnClickListener(ThermostatDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.setEnergySaveEnabled(true);
    }

}
