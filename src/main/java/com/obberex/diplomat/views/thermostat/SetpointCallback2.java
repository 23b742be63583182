/*
 * Handles the result of a setpoint command. On stop or update it reads the model's setpoint for
 * the mode whose ordinal was sent and compares it with the requested value. A match refreshes at
 * once; otherwise it fetches fresh controller data, after which SetpointRefreshCallback refreshes.
 */
package com.obberex.diplomat.views.thermostat;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ThermostatMode;

class SetpointCallback2 implements MultiListener {

    final int intValue;
    final int newSetpoint;
    final ThermostatView.SetpointClickListener listener;

    SetpointCallback2(ThermostatView.SetpointClickListener setpointListener, int intValue, int newSetpoint) {

        this.listener = setpointListener;
        this.intValue = intValue;
        this.newSetpoint = newSetpoint;
    }

    @Override
    public void onStart(Object... results) {
        //NO-OP
    }

    @Override
    public void onStop(Object... results) {

        handleResult(results);
    }

    @Override
    public void onUpdate(Object... results) {
        handleResult(results);
    }

    private void handleResult(Object... results) {
        // Example: after a request of 23 for EnergySaveCool, a model still holding 24 for that
        // mode triggers the fetch.
        if (listener.thermostatView.thermostat.getSetpointForMode(ThermostatMode.values()[intValue]).intValue() != this.newSetpoint) {
            DiplomatApplication.getInstance().getSession().getCurrentController().fetchData(DiplomatApplication.getInstance(), new SetpointRefreshCallback(this));
        } else {
            listener.thermostatView.refresh();
        }
    }

}
