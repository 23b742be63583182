package com.obberex.diplomat.views.thermostat;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;

/**
 * Completion listener for a setpoint command. Both stop and update hide the spinner and refresh the
 * view; start is ignored.
 */
class SetpointCallback implements MultiListener {

    final ThermostatDetailView.SetpointAdjuster adjuster;

    SetpointCallback(ThermostatDetailView.SetpointAdjuster sa) {
        this.adjuster = sa;
    }


    @Override
    public void onStart(Object... arg) {
    }

    @Override
    public void onStop(Object... arg) {
        refreshAfterCommand(arg);
    }

    @Override
    public void onUpdate(Object... arg) {
        refreshAfterCommand(arg);
    }

    private void refreshAfterCommand(Object... arg) {
        // On either rejection or acceptance, refresh so the user can try again
        DiplomatApplication.getInstance().getUiFlowController().hideBusySpinner();
        // The view's refresh reloads the local document from the device's state, so a rejected
        // setpoint does not stay shown, and then redraws.
        adjuster.getOwner().refresh();
    }
}
