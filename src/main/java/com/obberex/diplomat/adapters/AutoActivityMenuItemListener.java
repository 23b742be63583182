/*
 * Handles a choice from a grouped activity row's long-press popup. It uses the (group, child) pair
 * captured at long press and reaches the adapter through the listener that built it: edit fetches
 * details, delete asks to confirm.
 */
package com.obberex.diplomat.adapters;

import android.util.Pair;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.legrand.intuity.R;

/**
 * Edit fetches the activity's details and opens the editor; delete asks for confirmation.
 */
class AutoActivityMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    final AutoActivityLongClickListener listener;

    final Pair<Integer, Integer> tag;

    AutoActivityMenuItemListener(AutoActivityLongClickListener listener, Pair<Integer, Integer> tag) {
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit_activity:
                this.listener.adapter.runActivity(tag);
                break;
            case R.id.delete_activity:
                this.listener.adapter.confirmRemove(tag);
                break;
            default:
        }
        // Returning false leaves the click unconsumed by this handler.
        return false;
    }
}
