/*
 * Sends queued room moves one request at a time. After each successful reorderRoom result it polls
 * the next RoomRecord from the confirm listener's shared list and sends it with this same
 * callback. The busy spinner shown by ReorderConfirmListener is hidden once the queue is empty or
 * any request fails.
 */
package com.obberex.diplomat.screens;

import com.obberex.diplomat.callbacks.RoomRequests;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.security.DiplomatLog;

class ReorderCallback implements MultiListener {

    private final ReorderConfirmListener parent;

    ReorderCallback(final ReorderConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void onStart(Object... args) {
    }

    @Override
    public void onStop(Object... args) {
        // args[0] is read as the success flag; a failure ends the chain and leaves the remaining
        // moves on the queue.
        if (((boolean) args[0])) {
            DiplomatLog.logDebug("Diplo/RTF", "Successfully reordered room.");
            RoomsFragment.RoomRecord r = (RoomsFragment.RoomRecord) parent.pendingMoves.poll();
            if (r != null) {
                RoomRequests.reorderRoom(r.position, r.enabled, r.count, ReorderCallback.this);
            } else {
                parent.fragment.getApp().getUiFlowController().hideProgressDialog();
            }
        } else {
            DiplomatLog.logDebug("Diplo/RTF", "Failed to reorder room.");
            parent.fragment.getApp().getUiFlowController().hideProgressDialog();
        }
    }

    @Override
    public void onUpdate(Object... args) {
        // An update hides the spinner too, but sends no further moves.
        parent.fragment.getApp().getUiFlowController().hideProgressDialog();
    }

}
