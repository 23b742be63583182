/*
 * Handles the result of a mode command started by ModeCheckListener. On stop or update it compares
 * the model's current mode with the requested one. A match refreshes the view; a mismatch fetches
 * fresh controller data, and ModeRefreshCallback redraws afterwards. Start events are ignored.
 */
package com.obberex.diplomat.views.thermostat;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ThermostatMode;

class ModeChangeCallback implements MultiListener {

    final ModeCheckListener modeListener;
    final ThermostatMode mode;

    ModeChangeCallback(final ModeCheckListener modeListener_, final ThermostatMode mode_) {

        modeListener = modeListener_;
        mode = mode_;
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

        // This gives the same outcome as comparing the constants; for example, a model still in
        // Cool after an EnergySaveCool request triggers a fetch.
        if (modeListener.thermostatView.thermostat.getMode().ordinal() != mode.ordinal()) {
            DiplomatApplication.getInstance().getSession().getCurrentController().fetchData(DiplomatApplication.getInstance(), new ModeRefreshCallback(this));
        } else {
            modeListener.thermostatView.refresh();
        }
    }
}
