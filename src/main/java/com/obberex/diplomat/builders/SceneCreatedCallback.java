/*
 * Timer chain step after the scene is created. It reads builder, activity and next from its parent
 * TimerCreatedCallback and hides the new scene through hideScene with SceneHiddenCallback. On
 * failure it sends false to next.
 */
package com.obberex.diplomat.builders;

import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.security.DiplomatLog;

class SceneCreatedCallback implements MultiListener {

    final TimerCreatedCallback parent;

    SceneCreatedCallback(TimerCreatedCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onStart(Object... parameters) {
    }

    @Override
    public void onStop(Object... parameters) {
        // now for the scene
        if ((boolean) parameters[0] && (int) parameters[1] == 0) {
            DiplomatLog.logDebug("Diplo/AMa/CTFM", "[TIMER] created scene");
            // After the hide succeeds, SceneHiddenCallback links the scene to the timer.
            parent.builder.hideScene(parent.activity, new SceneHiddenCallback(this));
        } else {
            DiplomatLog.logDebug("Diplo/AMa/CTFM", "[TIMER] failed create scene");
            parent.next.onStop(false);
        }
    }

    @Override
    public void onUpdate(Object... parameters) {
        this.parent.next.onUpdate(parameters);
    }

}
