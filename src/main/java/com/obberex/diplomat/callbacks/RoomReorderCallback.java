/*
 * Completes a room-reorder request without touching the UI: events go to the caller's listener,
 * and the stop status is logged.
 */
package com.obberex.diplomat.callbacks;

import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.security.DiplomatLog;

final class RoomReorderCallback implements MultiListener {

    /**
     * May be null; every event checks it before forwarding.
     */
    final MultiListener callback;
    RoomReorderCallback(MultiListener l) {
        this.callback = l;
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
        // The status is cast after forwarding, so stop must carry a Boolean first, or this throws
        // once the listener has run.
        Boolean l_status = (Boolean) (parameters[0]);
        if (l_status.booleanValue()) {
            DiplomatLog.logDebug("Diplo/RC/RR", "Successfully changed room order.");
        } else {
            DiplomatLog.logDebug("Diplo/RC/RR", "Failed to change room order.");
        }
    }

    @Override
    public void onUpdate(Object... parameters) {
        if (callback != null) {
            callback.onUpdate(parameters);
        }
    }
}
