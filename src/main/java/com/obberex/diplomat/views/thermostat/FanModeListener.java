/*
 * Forwards a fan mode choice to the owning ThermostatControl's controller through setTextValue,
 * passing the first string of the pair and null, then redraws the owner's display.
 */
package com.obberex.diplomat.views.thermostat;

import com.obberex.diplomat.callbacks2.StringPairListener;

class FanModeListener implements StringPairListener {
    final ThermostatControl owner;

    FanModeListener(ThermostatControl owner) {
        this.owner = owner;
    }

    @Override
    public void onPairReceived(String oldValue, String newValue) {
        this.owner.thermostatController.setTextValue(oldValue, null);
        this.owner.refreshDisplay();
    }
}
