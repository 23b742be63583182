/*
 * Click handler that turns energy savings on for the thermostat detail view it was built with.
 */
package com.obberex.diplomat.views;

import android.view.View;

class EnergySaveOnClickListener implements View.OnClickListener {
    final ThermostatDetailView2 view;

    EnergySaveOnClickListener(ThermostatDetailView2 view2) {
        view = view2;
    }

    @Override
    public void onClick(View v) {
        view.setEnergySavings(true);
    }
}
