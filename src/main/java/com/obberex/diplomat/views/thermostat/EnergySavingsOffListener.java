/*
 * Click handler for the energy-saving off button; it asks the view to leave energy saving, which
 * the view ignores during a refresh.
 */
package com.obberex.diplomat.views.thermostat;

import android.view.View;

class EnergySavingsOffListener implements View.OnClickListener {

    final ThermostatView thermostatView;

    EnergySavingsOffListener(final ThermostatView thermostatView_) {

        thermostatView = thermostatView_;
    }

    @Override
    public void onClick(View view) {

        thermostatView.setEnergySaving(false);
    }
}
