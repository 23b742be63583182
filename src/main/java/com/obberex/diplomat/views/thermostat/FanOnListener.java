/*
 * Click handler for the fan on button; it asks the view to send a fan command that expects auto
 * mode to be on.
 */
package com.obberex.diplomat.views.thermostat;

import android.view.View;

class FanOnListener implements View.OnClickListener {

    final ThermostatView thermostatView;

    FanOnListener(final ThermostatView thermostatView_) {


        thermostatView = thermostatView_;
    }

    @Override
    public void onClick(View view) {

        thermostatView.setFan(true);
    }

}
