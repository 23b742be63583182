/*
 * Second stage of an energy-saving change: after the controller's data fetch stops or updates, it
 * redraws the parent's thermostat view from the fetched model, whether or not the value changed.
 */
package com.obberex.diplomat.views.thermostat;

import com.obberex.diplomat.callbacks2.MultiListener;

class EnergySavingRefreshCallback implements MultiListener {

    final EnergySavingCallback parent;

    EnergySavingRefreshCallback(final EnergySavingCallback parent_) {

        parent = parent_;
    }

    @Override
    public void onStart(Object... results) {
        // NO-OP
    }

    @Override
    public void onStop(Object... results) {

        parent.thermostatView.refresh();
    }

    @Override
    public void onUpdate(Object... results) {

        parent.thermostatView.refresh();
    }
}
