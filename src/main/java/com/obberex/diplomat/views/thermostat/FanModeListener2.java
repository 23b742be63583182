/*
 * Handles a chosen fan-mode value by passing it to the owning view's commands as a text value with
 * no completion listener, then redrawing the view.
 */
package com.obberex.diplomat.views.thermostat;

import com.obberex.diplomat.callbacks2.StringPairListener;

class FanModeListener2 implements StringPairListener {

    final ThermostatDetailView owner;

    FanModeListener2(ThermostatDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void onPairReceived(String data1, String data2) {
        owner.commands.setTextValue(data1, null);
        owner.updateDisplay();
    }
}
