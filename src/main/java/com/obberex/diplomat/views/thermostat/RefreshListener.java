/*
 * Listener for the owning SetPointClickListener's operation: onStop and onUpdate both hide the
 * application's busy spinner and redraw the thermostat display. onStart does nothing, so the
 * spinner stays until a stop or update arrives.
 */
package com.obberex.diplomat.views.thermostat;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;

class RefreshListener implements MultiListener  {
    final ThermostatControl.SetPointClickListener owner;

    RefreshListener(ThermostatControl.SetPointClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(Object... params) {}

    @Override
    public void onStop(Object... params) {
        refresh(params);
    }

    @Override
    public void onUpdate(Object... params) {
        refresh(params);
    }

    private void refresh(Object... params) {
        DiplomatApplication.getInstance().getUiFlowController().hideBusySpinner();
        owner.thermostat.refreshDisplay();
    }
}
