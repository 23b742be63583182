package com.obberex.diplomat.adapters;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.legrand.intuity.R;

/**
 * Despite its name, activityId holds the row position from the view tag; editActivity and
 * confirmRemove index the list with it.
 */
class ActivityMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    final Integer activityId;

    final ActivityLongClickListener listener;

    ActivityMenuItemListener(ActivityLongClickListener listener, Integer activityId) {
        this.listener = listener;
        this.activityId = activityId;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.edit_activity:
                this.listener.adapter.editActivity(activityId);
                break;
            case R.id.delete_activity:
                this.listener.adapter.confirmRemove(activityId);
                break;
            default:
        }

        // Returns false for every item, including the ones it acted on.
        return false;
    }
}
