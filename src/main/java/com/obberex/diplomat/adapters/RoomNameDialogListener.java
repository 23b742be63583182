/*
 * Checks the name typed into the rename dialog. If it passes, it sends a rename request for the
 * room at the stored position.
 */
package com.obberex.diplomat.adapters;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks.RoomRequests;
import com.obberex.diplomat.models.NamedItem;
import lib.zonoff.diplomat.accessories.AppUtils;

class RoomNameDialogListener implements DialogInterface.OnClickListener {
    final RoomAdapter owner;
    final EditText nameInput;
    final int position;

    RoomNameDialogListener(RoomAdapter adapter, EditText edit, int pos) {
        owner = adapter;
        nameInput = edit;
        position = pos;
    }

    public void onClick(DialogInterface dlg, int item) {
        // An invalid name shows a toast and returns early, skipping the explicit dismiss below.
        if (!AppUtils.isValid(nameInput.getText().toString())) {
            Toast.makeText(DiplomatApplication.getInstance(),
                    "Invalid room name.  Please enter only letters, numbers, whitespace, or ' _ . - @ :", Toast.LENGTH_LONG).show();
            return;
        } else if (nameInput.getText().toString().toLowerCase().equals("unassigned")) {
            AppUtils.showAlert(owner.activity, "Room already exists", owner.activity.getString(R.string.text_cannot_create_unassigned));
        } else {
            // The id is looked up at click time, so it belongs to whichever room is at that
            // position now.
            Integer id = ((NamedItem) owner.rooms.getAt(position)).getId();
            RoomRequests.renameRoom(id, nameInput.getText().toString(), null);
        }

        dlg.dismiss();
    }
}
