/*
 * Dispatches the chosen popup item for an activity row. Edit goes to the adapter's editActivity
 * and delete goes to confirmRemove, both with the saved position.
 */
package com.obberex.diplomat.adapters;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.legrand.intuity.R;

/**
 * position is the row position from the view tag; editActivity and confirmRemove index the
 * list with it.
 */
class ActivityMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    final Integer position;

    final ActivityLongClickListener listener;

    ActivityMenuItemListener(ActivityLongClickListener listener, Integer position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.edit_activity:
                this.listener.adapter.editActivity(position);
                break;
            case R.id.delete_activity:
                this.listener.adapter.confirmRemove(position);
                break;
            default:
        }

        // Returns false even when an item was handled, so the event counts as unconsumed. Any
        // other item id does nothing.
        return false;
    }
}
