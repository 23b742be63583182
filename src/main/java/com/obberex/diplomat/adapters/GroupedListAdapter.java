/*
 * Base class for expandable lists built from a map of group keys to child lists. Group order
 * follows a list snapshot of the map's keys, taken at construction and again on every
 * notifyDataSetChanged. Positions map to keys through groupKeys, and each key's children are then
 * looked up in the map. Subclasses supply only the group and child views.
 */
package com.obberex.diplomat.adapters;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class GroupedListAdapter<P, C extends List> extends BaseExpandableListAdapter {

    protected FragmentActivity activity;
    /**
     * Each value is the child list of its key, and the map's iteration order fixes the group
     * order.
     */
    private Map<P, C> groupedData;
    protected List<P> groupKeys;

    public GroupedListAdapter(FragmentActivity activity, Map<P, C> groupedData) {
        super();
        this.activity = activity;
        this.groupedData = groupedData;
        this.groupKeys = new ArrayList<P>(this.groupedData.keySet());
    }

    public void setData(Map<P, C> data) {
        groupedData = data;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {

        // Rebuilding the key list here keeps group positions in step with the map. Keys added to
        // or removed from the map directly show up only after this call.
        groupKeys = new ArrayList<P>(groupedData.keySet());
        super.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groupKeys.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // An out-of-range position yields zero children instead of throwing.
        if (groupPosition >= 0 && groupPosition < groupKeys.size()) {
            return groupedData.get(groupKeys.get(groupPosition)).size();
        }

        else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {

        Object group = null;

        // Returns the group's child list, not its key, or null when the position is out of range.
        if (groupPosition >= 0 && groupPosition < groupKeys.size()) {
            group = groupedData.get(groupKeys.get(groupPosition));
        }

        return group;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        Object child = null;
        List children = (List) getGroup(groupPosition);

        if (children != null && childPosition >= 0 &&
                childPosition < children.size()) {
            child = children.get(childPosition);
        }

        return child;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds reports false, so an id does not follow an item
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public abstract View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                      ViewGroup parent);

    @Override
    public abstract View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                      View convertView, ViewGroup parent);

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
