/*
 * Click listener that turns the owning thermostat control's auto-away mode on by calling
 * setAutoAwayMode(true).
 */
package com.obberex.diplomat.views.thermostat;

import android.view.View;

class SetFlagClickListener implements View.OnClickListener {
    final ThermostatControl owner;

    SetFlagClickListener(ThermostatControl owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.setAutoAwayMode(true);
    }

}
