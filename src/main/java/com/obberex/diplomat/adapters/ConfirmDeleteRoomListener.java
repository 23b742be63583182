/*
 * Positive-button handler for a room delete dialog. It sends a remove request for the room id
 * captured when the dialog was built, passing null as the second argument, then closes the dialog.
 */
package com.obberex.diplomat.adapters;

import android.content.DialogInterface;

import com.obberex.diplomat.callbacks.RoomRequests;

class ConfirmDeleteRoomListener implements DialogInterface.OnClickListener {
    final RoomAdapter owner;
    final Integer roomId;

    ConfirmDeleteRoomListener(RoomAdapter adapter, Integer roomId) {
        owner = adapter;
        this.roomId = roomId;
    }

    @Override
    public void onClick(DialogInterface dlg, int item) {
        RoomRequests.removeRoom(roomId, null);
        dlg.dismiss();
    }
}
