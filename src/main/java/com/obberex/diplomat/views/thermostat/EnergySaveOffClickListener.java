/*
 * Click handler for the energy-save "off" button; it makes the owning view send false and redraw.
 */
package com.obberex.diplomat.views.thermostat;

import android.view.View;

class EnergySaveOffClickListener implements View.OnClickListener {

    final ThermostatDetailView owner;

    EnergySaveOffClickListener(ThermostatDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.setEnergySaveEnabled(false);
    }

}
