/*
 * Forwards a system mode choice to the owning ThermostatControl's controller through
 * setStringValue, passing the first string of the pair and null, then redraws the owner's display.
 */
package com.obberex.diplomat.views.thermostat;

import com.obberex.diplomat.callbacks2.StringPairListener;

class SystemModeListener implements StringPairListener {
    final ThermostatControl owner;

    SystemModeListener(ThermostatControl owner) {
        this.owner = owner;
    }

    @Override
    public void onPairReceived(String oldValue, String newValue) {
        this.owner.thermostatController.setStringValue(oldValue, null);
        this.owner.refreshDisplay();
    }
}
