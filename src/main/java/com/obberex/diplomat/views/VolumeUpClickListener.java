/*
 * Click handler that raises the thermostat setpoint by one. It sets one above resolveSetpoint(70,
 * true) only while resolveSetpoint(70, false) is below 90; when both read 89, it sets 90.
 */
package com.obberex.diplomat.views;

import android.view.View;

class VolumeUpClickListener implements View.OnClickListener {
    final ThermostatDetailView2 view;

    VolumeUpClickListener(ThermostatDetailView2 view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Integer current = view.thermostat.resolveSetpoint(Integer.valueOf(70), false);
        if (current.intValue() < 90) {
            Integer setpoint = view.thermostat.resolveSetpoint(Integer.valueOf(70), true);
            int i = setpoint.intValue() + 1;
            view.setSetpoint(i);
        }
    }
}
