/*
 * Saves any edited name, then shows a single-choice dialog of the current controller's rooms with
 * the device's room preselected. The selection and confirm listeners share the selected array and
 * the room list.
 */
package com.obberex.diplomat.devicesetup;

import android.app.AlertDialog;
import android.view.View;

import com.obberex.diplomat.models.NamedItem;

import java.util.List;

class RoomClickListener implements View.OnClickListener {
    final DeviceConfigFragment owner;

    RoomClickListener(DeviceConfigFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.saveProfileName();
        AlertDialog.Builder roomDialog = new AlertDialog.Builder(owner.getActivity());
        roomDialog.setTitle("Choose Room");
        List<? extends NamedItem> roomList = owner.getApp().getSession().getCurrentController().getRoomManager().getRooms();
        String[] choiceList = new String[roomList.size()];
        // Both slots start at the device's room index, or 0 if its room is not in the list; the
        // listener objects receive this array.
        final int[] selected = new int[2];
        selected[0] = 0;
        selected[1] = 0;
        for (int i = 0; i < roomList.size(); i++) {
            // If several rooms match, the last one wins.
            if (roomList.get(i).getId().equals(owner.device.getRoomID())) {
                selected[0] = i;
                selected[1] = i;
            }
            choiceList[i] = roomList.get(i).getName();
        }
        roomDialog.setSingleChoiceItems(choiceList, selected[0], new SelectionClickListener(this, selected));
        roomDialog.setNegativeButton("Cancel", new DismissClickListener(this));
        roomDialog.setPositiveButton("Choose", new ConfirmSelectionClickListener(this, selected, roomList));
        roomDialog.create().show();
    }
}
