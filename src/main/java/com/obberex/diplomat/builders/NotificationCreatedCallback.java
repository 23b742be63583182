/*
 * Continues activity creation after the notification add request. On success it saves the scene
 * members through the builder with the same model and listener. On failure it logs and reports
 * false. Updates pass straight through.
 */
package com.obberex.diplomat.builders;

import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.security.DiplomatLog;

class NotificationCreatedCallback implements MultiListener {

    final ActivityBuilder builder;
    final MultiListener callback;
    final ActivityModel model;

    NotificationCreatedCallback(ActivityBuilder builder, ActivityModel model, MultiListener next) {
        this.builder = builder;
        this.model = model;
        this.callback = next;
    }

    @Override
    public void onStart(Object... parameters) {

    }

    @Override
    public void onStop(Object... parameters) {
        // Success needs a true first argument and status 0. The && stops at a false first
        // argument, so a one-argument failure never reads index 1.
        if ((boolean) parameters[0] && (int) parameters[1] == 0) {
            builder.saveSceneMembers(model, callback);
        } else {
            DiplomatLog.logDebug("Diplo/AMa/PSMFM",
                    "couldn't create notification");
            if (callback != null) {
                callback.onStop(false);
            }
        }
    }

    @Override
    public void onUpdate(Object... parameters) {
        if (callback != null) {
            callback.onUpdate(parameters);
        }
    }

}
