/*
 * Confirm button of the reorder dialog, which starts sending the queued room moves. fragment and
 * pendingMoves are package-visible so ReorderCallback can reach the same app and queue.
 */
package com.obberex.diplomat.screens;

import android.content.DialogInterface;

import com.obberex.diplomat.callbacks.RoomRequests;

import java.util.LinkedList;

class ReorderConfirmListener implements DialogInterface.OnClickListener {

    final RoomsFragment fragment;
    final LinkedList pendingMoves;

    ReorderConfirmListener(final RoomsFragment fragment, final LinkedList pendingMoves) {
        this.fragment = fragment;
        this.pendingMoves = pendingMoves;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final RoomsFragment.RoomRecord r = (RoomsFragment.RoomRecord) pendingMoves.poll();
        // An empty queue skips both the spinner and the request; otherwise the first move is sent
        // here and ReorderCallback sends the rest.
        if (r != null) {
            fragment.getApp().getUiFlowController().showBusySpinner(null, null);
            RoomRequests.reorderRoom(r.position, r.enabled, r.count, new ReorderCallback(this));
        }
        dialog.dismiss();
    }

}
