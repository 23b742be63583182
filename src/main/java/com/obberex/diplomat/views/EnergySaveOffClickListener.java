/*
 * Click handler that turns energy savings off on the thermostat detail view it was built with.
 */
package com.obberex.diplomat.views;

import android.view.View;

class EnergySaveOffClickListener implements View.OnClickListener {
    final ThermostatDetailView2 view;

    EnergySaveOffClickListener(ThermostatDetailView2 view2) {
        view = view2;
    }

    @Override
    public void onClick(View v) {
        view.setEnergySavings(false);
    }
}
