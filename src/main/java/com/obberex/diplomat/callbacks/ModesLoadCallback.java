package com.obberex.diplomat.callbacks;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.security.DiplomatLog;

/**
 * Completes a mode-list load: the progress dialog is hidden only if loadModes showed one, events
 * go to the caller's listener, and the outcome is logged.
 */
final class ModesLoadCallback implements MultiListener {

    final MultiListener callback;
    /**
     * Mirrors the showProgress argument of loadModes, so hiding the dialog matches showing it.
     */
    final boolean showProgress;
    final DiplomatApplication motherShip;

    ModesLoadCallback(MultiListener l, boolean progress, DiplomatApplication act) {
        this.callback = l;
        this.showProgress = progress;
        this.motherShip = act;
    }

    @Override
    public void onStart(Object... parameters) {
        if(callback != null) {
            callback.onStart(parameters);
        }
    }

    @Override
    public void onStop(Object... parameters) {

        if(showProgress)
            motherShip.getUiFlowController().hideProgressDialog();

        if (callback != null) {
            callback.onStop(parameters);
        }
        // The status is read after the listener has run, so a missing or non-Boolean first
        // parameter throws only after the caller was notified.
        Boolean l_status = (Boolean) (parameters[0]);
        if (l_status.booleanValue()) {
            DiplomatLog.logDebug("Diplo/MC/MM", "Successfully got modes.");
        } else {
            DiplomatLog.logDebug("Diplo/MC/MM", "Failed to get modes.");
        }
    }

    @Override
    public void onUpdate(Object... parameters) {
        if(showProgress)
            motherShip.getUiFlowController().hideProgressDialog();

        if (callback != null) {
            callback.onUpdate(parameters);
        }
    }
}
