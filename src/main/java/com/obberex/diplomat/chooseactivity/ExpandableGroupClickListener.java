/*
 * Group-click handler for an expandable list on ActivityListFragment. It returns true for every
 * group, which marks each click as handled, so the list never expands or collapses a group on tap.
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;
import android.widget.ExpandableListView;

class ExpandableGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final ActivityListFragment parent;

    ExpandableGroupClickListener(ActivityListFragment parent) {
        this.parent = parent;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parentList, View view,
                                int groupPosition, long id) {
        return true;
    }
}
