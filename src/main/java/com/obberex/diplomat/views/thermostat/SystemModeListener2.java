/*
 * Handles a chosen system-mode value by sending it through the owning view's commands as a string
 * value with no completion listener, then redrawing the view.
 */
package com.obberex.diplomat.views.thermostat;

import com.obberex.diplomat.callbacks2.StringPairListener;

class SystemModeListener2 implements StringPairListener {

    final ThermostatDetailView owner;

    SystemModeListener2(ThermostatDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void onPairReceived(String data1, String data2) {
        owner.commands.setStringValue(data1, null);
        owner.updateDisplay();
    }

}
