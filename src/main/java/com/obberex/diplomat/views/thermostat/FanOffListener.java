/*
 * Click handler for the fan off button; it asks the view to send a fan command that expects auto
 * mode to be off.
 */
package com.obberex.diplomat.views.thermostat;

import android.view.View;

class FanOffListener implements View.OnClickListener {

    final ThermostatView thermostatView;

    FanOffListener(final ThermostatView thermostatView_) {

        thermostatView = thermostatView_;
    }

    @Override
    public void onClick(View view) {

        thermostatView.setFan(false);
    }

}
