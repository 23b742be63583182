/*
 * Second stage of a fan change: once the controller's data fetch stops or updates, it redraws the
 * parent's thermostat view from the fetched model.
 */
package com.obberex.diplomat.views.thermostat;

import com.obberex.diplomat.callbacks2.MultiListener;

class FanRefreshCallback implements MultiListener {

    final FanCallback parent;

    FanRefreshCallback(final FanCallback parent_) {

        parent = parent_;
    }

    @Override
    public void onStart(Object... results) {
        // NO-OP;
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
