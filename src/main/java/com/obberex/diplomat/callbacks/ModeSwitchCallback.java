/*
 * Completes a mode switch started by ModeRequests.switchMode, hiding the switching dialog and
 * forwarding events to the caller's listener.
 */
package com.obberex.diplomat.callbacks;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.security.DiplomatLog;

final class ModeSwitchCallback implements MultiListener {

    final MultiListener callback;

    final DiplomatApplication motherShip;

    ModeSwitchCallback(MultiListener l, DiplomatApplication act) {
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

        // Hiding comes before the guard, so the dialog closes even when stop carries no status.
        motherShip.getUiFlowController().hideProgressDialog();
        // With null parameters or a null status the method returns early, and the caller's
        // listener never hears stop.
        if (parameters == null || parameters[0] == null) return;
        Boolean l_status = (Boolean) (parameters[0]);
        DiplomatLog.logDebug("V/Diplo/MC/SCM/result: ", l_status + "");
        if (l_status.booleanValue()) {
            // On success the second parameter is cast to Integer and unboxed, so it must be
            // present and non-null.
            Integer l_modeId = (Integer) parameters[1];
            if(l_modeId.intValue() != 0){
            }
        }

        if (callback != null) {
            callback.onStop(parameters);
        }
    }

    @Override
    public void onUpdate(Object... parameters) {
        if (callback != null) {
            callback.onUpdate(parameters);
        }
        motherShip.getUiFlowController().hideProgressDialog();
    }

}
