/*
 * Completes a mode-save request: the status is logged, the result is passed to the caller's
 * listener, and the progress dialog is hidden.
 */
package com.obberex.diplomat.callbacks;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.security.DiplomatLog;

final class ModeSaveCallback implements MultiListener {

    final MultiListener callback;

    final DiplomatApplication motherShip;

    ModeSaveCallback(MultiListener l, DiplomatApplication act) {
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
        // parameters[0] is cast to Boolean before anything else, so stop must always carry a
        // Boolean status first.
        Boolean l_status = (Boolean) (parameters[0]);
        DiplomatLog.logDebug("V/Diplo/MC/EM/result: ",l_status+"");
        if (!l_status.booleanValue()) {
        }

        if (callback != null) {
            callback.onStop(parameters);
        }
        // The dialog is hidden after the listener runs, on both stop and update.
        motherShip.getUiFlowController().hideProgressDialog();
    }

    @Override
    public void onUpdate(Object... parameters) {
        if (callback != null) {
            callback.onUpdate(parameters);
        }
        motherShip.getUiFlowController().hideProgressDialog();
    }

}
