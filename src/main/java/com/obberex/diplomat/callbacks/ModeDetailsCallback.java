/*
 * Passes mode-detail results on to the caller's listener, then logs the outcome and hides the
 * application's progress dialog.
 */
package com.obberex.diplomat.callbacks;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.security.DiplomatLog;

final class ModeDetailsCallback implements MultiListener {

    final MultiListener callback;

    final DiplomatApplication motherShip;

    ModeDetailsCallback(MultiListener l, DiplomatApplication act) {
        this.callback = l;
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
        if (callback != null) {
            callback.onStop(parameters);
        }
        // The listener is told first, then parameters[0] is cast to Boolean; it must be present
        // and Boolean, or the cast throws before the dialog is hidden.
        Boolean l_status = (Boolean) (parameters[0]);
        if (l_status.booleanValue()) {
                DiplomatLog.logDebug("Diplo/MC/MM", "Successfully got mode details.");
        } else {
            DiplomatLog.logDebug("Diplo/MC/MM", "Failed to get mode details.");
        }
        motherShip.getUiFlowController().hideProgressDialog();
    }

    @Override
    public void onUpdate(Object... parameters) {

        if (callback != null) {
            callback.onUpdate(parameters);
        }
        // Updates also hide the progress dialog, after the listener has seen them.
        motherShip.getUiFlowController().hideProgressDialog();
    }
}
