/*
 * Handles the result of an energy-saving command for a thermostat view. On stop or update it
 * checks whether the model's energy-save flag already equals the requested value. If it does, it
 * refreshes the view at once. Otherwise it has the current controller fetch fresh data, and
 * EnergySavingRefreshCallback does the refresh. Start events are ignored.
 */
package com.obberex.diplomat.views.thermostat;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;

class EnergySavingCallback implements MultiListener {

    final ThermostatView thermostatView;
    final boolean saving;

    EnergySavingCallback(final ThermostatView thermostatView_, boolean saving_) {

        thermostatView = thermostatView_;
        saving = saving_;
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
        if (thermostatView.thermostat.getEnergySaveEnabled().booleanValue() != saving) {
            DiplomatApplication.getInstance().getSession().getCurrentController().fetchData(DiplomatApplication.getInstance(), new EnergySavingRefreshCallback(this));
        } else {
            thermostatView.refresh();
        }
    }
}
