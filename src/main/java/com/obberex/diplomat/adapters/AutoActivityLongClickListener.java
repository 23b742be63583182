package com.obberex.diplomat.adapters;

import android.util.Pair;
import android.view.View;
import android.widget.PopupMenu;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;

/**
 * Opens the edit or delete menu for a grouped activity row on long press.
 */
class AutoActivityLongClickListener implements View.OnLongClickListener {

    final ActivityListAdapter3 adapter;

    AutoActivityLongClickListener(ActivityListAdapter3 adapter) {
        this.adapter = adapter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onLongClick(View view) {
        // getChildView sets this tag as a (group, child) pair.
        Pair<Integer, Integer> tag = (Pair<Integer, Integer>) view.getTag();
        if (tag == null) {
            return false;
        }
        PopupMenu actionPopup = new PopupMenu(DiplomatApplication.getInstance(), view);
        actionPopup.setOnMenuItemClickListener(new AutoActivityMenuItemListener(this, tag));
        actionPopup.inflate(R.menu.activities_listitem_popup);
        actionPopup.show();
        return true;
    }
}
