/*
 * Handles the result of a fan command. On stop or update it compares the model's fan auto flag
 * with the requested value. When they match it refreshes the view right away; otherwise it fetches
 * fresh controller data first, and FanRefreshCallback does the refresh. Start events are ignored.
 */
package com.obberex.diplomat.views.thermostat;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;

class FanCallback implements MultiListener {

    final ThermostatView thermostatView;
    final boolean on;

    FanCallback(final ThermostatView thermostatView_, final boolean on_) {

        thermostatView = thermostatView_;
        on = on_;
    }

    @Override
    public void onStart(Object... results) {
        // NO-OP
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
        if (thermostatView.thermostat.isFanAutoMode().booleanValue() != on) {
            DiplomatApplication.getInstance().getSession().getCurrentController().fetchData(DiplomatApplication.getInstance(), new FanRefreshCallback(this));
        } else {
            thermostatView.refresh();
        }
    }
}
