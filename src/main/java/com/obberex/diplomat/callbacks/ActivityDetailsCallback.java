/*
 * Wraps the caller's listener for an activity-details request; start, stop and update are each
 * forwarded with their arguments untouched, and a null listener is allowed and simply receives
 * nothing.
 */
package com.obberex.diplomat.callbacks;

import com.obberex.diplomat.callbacks2.MultiListener;

final class ActivityDetailsCallback implements MultiListener {

    final MultiListener callback;

    ActivityDetailsCallback(MultiListener listener) {
        this.callback = listener;
    }

    @Override
    public void onStart(Object... parameters) {
        if(callback != null) {
            callback.onStart(parameters);
        }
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
