/*
 * Shows the edit/delete popup menu for a long-pressed activity row and hands the row position from
 * the view tag to ActivityMenuItemListener.
 */
package com.obberex.diplomat.adapters;

import android.view.View;
import android.widget.PopupMenu;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;

class ActivityLongClickListener implements View.OnLongClickListener {

    final ActivityListAdapter adapter;

    ActivityLongClickListener(ActivityListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View view) {

        Integer position = (Integer) view.getTag();
        boolean handled = false;

        // Without a position tag no menu opens and false is returned, leaving the long press
        // unconsumed.
        if (position != null) {

            PopupMenu actionPopup = new PopupMenu(DiplomatApplication.getInstance(), view);
            actionPopup.setOnMenuItemClickListener(new ActivityMenuItemListener(this, position));
            actionPopup.inflate(R.menu.activities_listitem_popup);
            actionPopup.show();
            handled = true;
        }

        return handled;
    }
}
