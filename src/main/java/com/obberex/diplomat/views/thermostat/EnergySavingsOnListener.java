/*
 * Click handler for the energy-saving on button; it asks the view to enter energy saving, which
 * the view ignores during a refresh.
 */
package com.obberex.diplomat.views.thermostat;

import android.view.View;

class EnergySavingsOnListener implements View.OnClickListener {

    final ThermostatView thermostatView;

    EnergySavingsOnListener(final ThermostatView thermostatView_) {

        thermostatView = thermostatView_;
    }

    @Override
    public void onClick(View view) {

        thermostatView.setEnergySaving(true);
    }
}
