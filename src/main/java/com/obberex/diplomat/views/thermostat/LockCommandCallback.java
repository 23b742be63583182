/*
 * Handles the result of a lock or unlock command sent by a LockListItem. It clears the item's
 * pending flag and redraws the lock state from the model. When the stop status is false it first
 * shows a long "unable to lock" toast. A LockControl controller is then sent stopLock with an
 * UnlockRetryCallback, which does the final refresh; other controllers refresh right away.
 */
package com.obberex.diplomat.views.thermostat;

import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.commands.LockControl;

class LockCommandCallback implements MultiListener {
    final LockViewFactory.LockListItem owner;
    LockCommandCallback(LockViewFactory.LockListItem doorlockView) {
        this.owner = doorlockView;
    }
    @Override
    public void onStart(Object ... status) {}
    @Override
    public void onStop(Object ... status) {
        // The first status must be a Boolean; an empty array or another type throws here.
        if (!(Boolean) status[0]) {
            String noLockText= DiplomatApplication.getInstance().getResources().getString(R.string.unable_to_lock);
			Toast.makeText(DiplomatApplication.getInstance(), noLockText, Toast.LENGTH_LONG).show();
            this.owner.pending = false;
            this.owner.refreshState();
        }

        // This check runs whether the command succeeded or failed. Only non-local controllers are
        // LockControl (see LockViewFactory.createController).
        if (this.owner.controller instanceof LockControl) {
            this.owner.controller.stopLock(new UnlockRetryCallback(this));
        } else {
            this.owner.pending = false;
            this.owner.refreshState();
        }
    }
    @Override
    public void onUpdate(Object ... values) {
        // Any progress update also ends the pending state and redraws.
        this.owner.pending = false;
        this.owner.refreshState();
    }
}
