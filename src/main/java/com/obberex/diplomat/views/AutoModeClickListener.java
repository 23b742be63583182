/*
 * Click handler that switches the thermostat detail view it was built with to Auto mode through
 * setMode.
 */
package com.obberex.diplomat.views;

import android.view.View;

import com.obberex.diplomat.category.ThermostatMode;

class AutoModeClickListener implements View.OnClickListener {
    final ThermostatDetailView2 view;

    AutoModeClickListener(ThermostatDetailView2 view2) {
        view = view2;
    }

    @Override
    public void onClick(View v) {
        view.setMode(ThermostatMode.Auto);
    }
}
