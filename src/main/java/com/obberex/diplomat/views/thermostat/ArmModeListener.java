package com.obberex.diplomat.views.thermostat;

import com.obberex.diplomat.callbacks2.StringPairListener;

class ArmModeListener implements StringPairListener {
    final ThermostatControl owner;

    ArmModeListener(ThermostatControl owner) {
        this.owner = owner;
    }

    // Applies the received away mode and updates the controls that depend on it.
    @Override
    public void onPairReceived(String s1, String s2) {
        owner.thermostatController.setRawValue(s1, null);
        owner.device.getLocalDocument().setStateValue(s1, "awayMode");

        // Redraw first, then set enablement: the system mode group stays disabled exactly while
        // the received mode is "away".
        owner.refreshDisplay();
        owner.setViewEnabled(owner.systemModeGroup, !s1.equals("away"));
        owner.updateFanModeEnabled(s1);
    }

}
