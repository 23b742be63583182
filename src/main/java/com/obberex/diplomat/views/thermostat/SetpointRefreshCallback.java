/*
 * Second stage of a setpoint change: once the controller's data fetch stops or updates, it redraws
 * the thermostat view that owns the originating plus or minus listener.
 */
package com.obberex.diplomat.views.thermostat;

import com.obberex.diplomat.callbacks2.MultiListener;

class SetpointRefreshCallback implements MultiListener {

    final SetpointCallback2 parent;

    SetpointRefreshCallback(SetpointCallback2 parent) {

        this.parent = parent;
    }

    @Override
    public void onStart(Object... results) {
        //NO-OP
    }

    @Override
    public void onStop(Object... results) {

        parent.listener.thermostatView.refresh();
    }

    @Override
    public void onUpdate(Object... results) {

        parent.listener.thermostatView.refresh();
    }
}
