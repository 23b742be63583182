/*
 * Finishes a LockCommandCallback after its stopLock call. On stop or update, it clears the owning
 * LockListItem's pending flag and redraws the lock state from the model, ignoring every status
 * argument.
 */
package com.obberex.diplomat.views.thermostat;

import com.obberex.diplomat.callbacks2.MultiListener;

class UnlockRetryCallback implements MultiListener {
    final LockCommandCallback parent;
    UnlockRetryCallback(LockCommandCallback parent) {
        this.parent = parent;
    }
    @Override
    public void onStart(Object ... value) {}
    @Override
    public void onStop(Object ... status) {
        this.parent.owner.pending = false;
        this.parent.owner.refreshState();
    }
    @Override
    public void onUpdate(Object ... data) {
        this.parent.owner.pending = false;
        this.parent.owner.refreshState();
    }
}
