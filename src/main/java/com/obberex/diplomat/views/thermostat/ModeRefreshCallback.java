/*
 * Second stage of a mode change: after the controller's data fetch stops or updates, it redraws
 * the thermostat view reached through the change callback and its listener, which also hides the
 * progress dialog.
 */
package com.obberex.diplomat.views.thermostat;

import com.obberex.diplomat.callbacks2.MultiListener;

class ModeRefreshCallback implements MultiListener {

    final ModeChangeCallback changeResult;

    ModeRefreshCallback(final ModeChangeCallback changeResult_) {

        changeResult = changeResult_;
    }

    @Override
    public void onStart(Object... results) {
        // NO-OP
    }

    @Override
    public void onStop(Object... results) {

        changeResult.modeListener.thermostatView.refresh();
    }

    @Override
    public void onUpdate(Object... results) {

        changeResult.modeListener.thermostatView.refresh();
    }
}
