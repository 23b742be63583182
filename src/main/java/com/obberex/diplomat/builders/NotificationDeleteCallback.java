/*
 * Second step in deleting a button activity that has a notification. Once the notification request
 * succeeds it removes the scene, and ActivityDeleteCallback relays that outcome to the original
 * listener through this object's callback field.
 */
package com.obberex.diplomat.builders;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.commands2.RequestFactory;

class NotificationDeleteCallback implements MultiListener {

    final ActivityBuilder builder;
    final MultiListener callback;
    final ActivityModel model;

    NotificationDeleteCallback(ActivityBuilder builder, ActivityModel model, MultiListener listener) {
        this.builder = builder;
        this.model = model;
        this.callback = listener;
    }

    @Override
    public void onStart(Object... parameters) {

    }

    @Override
    public void onStop(Object... parameters) {
        if ((boolean) parameters[0] && (int) parameters[1] == 0) {
            // the notification is handled, now remove the scene
            if (model.getScene().hasId()) {
                /* @formatter:off */
                ConnectWaitTask task = new ConnectWaitTask(
                        DiplomatApplication.getInstance(),
                        RequestFactory.createSceneRemoveRequest(model.getScene().getId()),
                        new ActivityDeleteCallback(this));
                task.execute();
                /* @formatter:on */
            } else {
                // With no scene id there is nothing to remove, so the deletion is reported as
                // success with code 0.
                callback.onStop(true, 0);
            }
        } else {
            // A notification failure ends the chain with false and leaves the scene in place.
            callback.onStop(false);
        }
    }

    @Override
    public void onUpdate(Object... parameters) {
        callback.onUpdate(parameters);
    }

}
