/*
 * Listener that redraws the thermostat detail view when an event reports an update or a stop;
 * start events are ignored.
 */
package com.obberex.diplomat.views;

import com.obberex.diplomat.callbacks2.MultiListener;

class RefreshOnEventA implements MultiListener {
    final ThermostatDetailView2 view;

    RefreshOnEventA(ThermostatDetailView2 view) {
        this.view = view;
    }

    @Override
    public void onStart(Object... args) {
    }

    @Override
    public void onStop(Object... args) {
        view.refresh();
    }

    @Override
    public void onUpdate(Object... args) {
        view.refresh();
    }
}
