/*
 * Save-button handler for the add-room dialog. It checks the typed name, then shows a warning,
 * refuses the reserved name, or asks RoomRequests to create the room.
 */
package com.obberex.diplomat.screens;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.callbacks.RoomRequests;
import lib.zonoff.diplomat.accessories.AppUtils;

class CreateRoomListener implements DialogInterface.OnClickListener {
    final RoomsFragment fragment;
    final EditText input;

    CreateRoomListener(RoomsFragment roomsFragment, EditText editText) {
        this.fragment = roomsFragment;
        this.input = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!AppUtils.isValid(this.input.getText().toString())) {
            // The literal 1 is Toast.LENGTH_LONG; on this path the dialog is not dismissed
            // explicitly.
            Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.text_roomstile_invalidname_toast), 1).show();
        } else {

            // The name is lowercased before the comparison, so "Unassigned" or "UNASSIGNED" also
            // gets the already-exists alert instead of being created.
            if (this.input.getText().toString().toLowerCase().equals("unassigned")) {
                AppUtils.showAlert(this.fragment.getActivity(), "Room already exists", this.fragment.getString(R.string.text_cannot_create_unassigned));
            } else {
                RoomRequests.addRoom(this.input.getText().toString(), null);
            }
            dialog.dismiss();
        }
    }
}
