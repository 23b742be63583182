/*
 * A long-press on a room row opens a popup menu and hands the row position from its
 * RoomAdapter.RoomTag to RoomMenuItemListener. Returning true marks the long-press as consumed, so
 * no ordinary click follows it.
 */
package com.obberex.diplomat.adapters;

import android.view.View;
import android.widget.PopupMenu;

import com.legrand.intuity.R;

class RoomLongClickListener implements View.OnLongClickListener {
    final RoomAdapter parent;

    RoomLongClickListener(RoomAdapter adapter) {
        this.parent = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        RoomAdapter.RoomTag temp = (RoomAdapter.RoomTag) v.getTag();
        Integer position = temp.position;

        PopupMenu menu = new PopupMenu(parent.app, v);
        menu.setOnMenuItemClickListener(new RoomMenuItemListener(this, position));
        menu.inflate(R.menu.room_listitem_popup);
        menu.show();
        return true;
    }
}
