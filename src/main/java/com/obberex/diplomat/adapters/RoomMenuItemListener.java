/*
 * Handles the room popup menu for one row position. Rename and delete each log an analytics button
 * press, then open the matching RoomAdapter dialog, reached through the long-click listener's
 * adapter; any other item is ignored.
 */
package com.obberex.diplomat.adapters;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;

class RoomMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final RoomLongClickListener parent;
    final int position;

    RoomMenuItemListener(RoomLongClickListener listener, int position) {
        this.parent = listener;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.rename:
                DiplomatApplication.getInstance().trackButtonPressById(R.string.analytics_cat_rooms,
                        R.string.analytics_press_roomrename);
                // The position captured at long-press time picks the room the rename dialog works
                // on.
                parent.parent.showRenameDialog(position);
                break;
            case R.id.delete:
                DiplomatApplication.getInstance().trackButtonPressById(R.string.analytics_cat_rooms,
                        R.string.analytics_press_roomremove);
                parent.parent.showDeleteDialog(position);
                break;
            default:
                break;
        }
        // Returning false reports the item as unhandled to PopupMenu; the dialog has already been
        // shown by then.
        return false;
    }
}
