/*
 * Wraps the caller's listener for an activity-delete request and forwards stop and update events;
 * a null listener is checked before each one.
 */
package com.obberex.diplomat.callbacks;

import com.obberex.diplomat.callbacks2.MultiListener;

final class ActivityDeleteCallback implements MultiListener {

    final MultiListener callback;

    ActivityDeleteCallback(MultiListener listener) {
        this.callback = listener;
    }

    /**
     * Start is swallowed here, so the caller hears only the stop and update events of a delete.
     */
    @Override
    public void onStart(Object... parameters) {

    }

    @Override
    public void onStop(Object... parameters) {
        if(callback != null) {
            callback.onStop(parameters);
        }
    }

    @Override
    public void onUpdate(Object... parameters) {
        if(callback != null) {
            callback.onUpdate(parameters);
        }
    }
}
