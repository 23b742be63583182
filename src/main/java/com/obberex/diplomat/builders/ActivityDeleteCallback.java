/*
 * Receives the scene removal result in the delete chain that NotificationDeleteCallback starts. It
 * passes every stop and update, unchanged, to that parent's listener, which is the one given to
 * deleteScene.
 */
package com.obberex.diplomat.builders;

import com.obberex.diplomat.callbacks2.MultiListener;

class ActivityDeleteCallback implements MultiListener {

    final NotificationDeleteCallback parent;

    ActivityDeleteCallback(NotificationDeleteCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onStart(Object... parameters) {

    }

    @Override
    public void onStop(Object... parameters) {
        if ((boolean) parameters[0] && (int) parameters[1] == 0) {

        }
        parent.callback.onStop(parameters);

    }

    @Override
    public void onUpdate(Object... parameters) {
        parent.callback.onUpdate(parameters);
    }

}
