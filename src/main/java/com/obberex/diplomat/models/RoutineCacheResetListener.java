/*
 * Clears a Routine's activity, trigger and scene member caches on dismiss, so each is rebuilt from
 * stored data on next access.
 */
package com.obberex.diplomat.models;

import com.obberex.diplomat.callbacks2.Dismissible;

class RoutineCacheResetListener implements Dismissible {
    final Routine routine;

    RoutineCacheResetListener(Routine routine) {
        this.routine = routine;
    }

    @Override
    public void dismiss() {
        routine.activityCache = null;
        routine.triggerCache = null;
        routine.sceneMemberList = null;
    }
}
