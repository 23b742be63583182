/*
 * Last callback in the timer chain. Once the scene is hidden it links the scene to the timer with
 * linkTimerScene, handing over the original next listener so the link result reaches it. A failed
 * hide reports false.
 */
package com.obberex.diplomat.builders;

import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.security.DiplomatLog;

class SceneHiddenCallback implements MultiListener {

    final SceneCreatedCallback sceneCallback;

    SceneHiddenCallback(SceneCreatedCallback sceneCallback) {
        this.sceneCallback = sceneCallback;
    }

    @Override
    public void onStart(Object... parameters) {
    }

    @Override
    public void onStop(Object... parameters) {
        if ((boolean) parameters[0] && (int) parameters[1] == 0) {
            DiplomatLog.logDebug("Diplo/AMa/CTFM", "[TIMER] hid scene");
            // The builder, activity and listener are reached through SceneCreatedCallback's parent
            // instead of being kept as copies here.
            sceneCallback.parent.builder.linkTimerScene(sceneCallback.parent.activity,
                    sceneCallback.parent.next);
        } else {
            DiplomatLog.logDebug("Diplo/AMa/CTFM", "[TIMER] failed hide scene");
            sceneCallback.parent.next.onStop(false);
        }
    }

    @Override
    public void onUpdate(Object... parameters) {
        this.sceneCallback.parent.next.onUpdate(parameters);
    }

}
