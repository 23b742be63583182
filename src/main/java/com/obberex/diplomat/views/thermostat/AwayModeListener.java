/*
 * Handles a chosen away-mode value. It sends the value as a raw value through the owning view's
 * commands and writes it into the device's local document under awayMode. It then redraws and
 * greys out the system-mode group while the value is "away".
 */
package com.obberex.diplomat.views.thermostat;

import com.obberex.diplomat.callbacks2.StringPairListener;

class AwayModeListener implements StringPairListener {

    final ThermostatDetailView owner;

    AwayModeListener(ThermostatDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void onPairReceived(String ianaResponse, String data2) {
        owner.commands.setRawValue(ianaResponse, null);

        owner.device.getLocalDocument().setStateValue(ianaResponse, new String[]{"awayMode"});
        owner.updateDisplay();
        owner.setViewEnabled(owner.systemModeGroup, !ianaResponse.equals("away"));
    }
}
