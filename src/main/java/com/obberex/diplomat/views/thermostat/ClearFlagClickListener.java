/*
 * Click listener that turns the owning thermostat control's auto-away mode off by calling
 * setAutoAwayMode(false).
 */
package com.obberex.diplomat.views.thermostat;

import android.view.View;

class ClearFlagClickListener implements View.OnClickListener {
    final ThermostatControl owner;

    ClearFlagClickListener(ThermostatControl owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.setAutoAwayMode(false);
    }

}
