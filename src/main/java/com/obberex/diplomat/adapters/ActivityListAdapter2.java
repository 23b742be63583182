/*
 * Shows every activity of the session's current controller grouped by ActivityFilter, and tracks
 * which ones are selected. The session's groups feed both the display and the set of selectable
 * entries. The ItemGroups argument only decides the starting selection: an entry starts selected
 * when the model's group for its list type contains it. ActivityItemClickListener flips single
 * flags, selectAll sets them all, and getSelectionState and getSelectedActivities read the result;
 * each relies on selectedCount matching the number of true flags.
 */
package com.obberex.diplomat.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.category.ActivityFilter;
import com.obberex.diplomat.collections.ItemGroups;
import com.obberex.diplomat.models.ListEntry;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ActivityListAdapter2 extends GroupedListAdapter<ActivityFilter, List<ListEntry>> {
    /**
     * Groups from the ItemGroups argument, read only by isSelected to seed the selection.
     */
    protected Map<ActivityFilter, List<ListEntry>> groupedActivities;
    /**
     * One flag per activity in the session's groups; its size is the total that STATE_ALL is
     * compared against.
     */
    protected Map<ListEntry, Boolean> selectedItems;
    /**
     * Count of true values in selectedItems, kept in step by the constructor, selectAll and
     * ActivityItemClickListener.
     */
    protected int selectedCount;

    /**
     * One listener instance serves all child rows; it finds each row's entry through the view's
     * tag.
     */
    private View.OnClickListener childClickListener = new ActivityItemClickListener(this);

    public enum SelectionState {
        STATE_MIXED, STATE_ALL, STATE_NONE
    }

    public ActivityListAdapter2(FragmentActivity act, ItemGroups model) {
        super(act, ((DiplomatApplication) act.getApplication()).getSession().getCurrentController().getActivityManager()
                .getActivityGroups().getGroups());
        groupedActivities = model.getGroups();
        selectedItems = new HashMap<ListEntry, Boolean>();
        selectedCount = 0;

        Map<ActivityFilter, List<ListEntry>> source = ((DiplomatApplication) act.getApplication()).getSession()
                .getCurrentController().getActivityManager().getActivityGroups().getGroups();

        // Example: 5 session activities, 2 of which appear in the model, give five map entries and
        // selectedCount 2.
        for (ActivityFilter key : source.keySet()) {
            for (ListEntry item : source.get(key)) {
                boolean selected = isSelected(item);
                if (selected) {
                    selectedCount++;
                }
                selectedItems.put(item, selected);
            }
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.room_list_header,
                    parent, false);
        }

        TextView groupName = (TextView) convertView.findViewById(R.id.label_room_name);
        ActivityFilter groupID = groupKeys.get(groupPosition);
        // An ActivityFilter value not tested here leaves the label's previous text in place.
        if (groupID == ActivityFilter.Device_Activities) {
            groupName.setText(activity.getString(R.string.header_device_activities));
        } else if (groupID == ActivityFilter.Time_Activities) {
            groupName.setText(activity.getString(R.string.header_time_activities));
        } else if (groupID == ActivityFilter.Hidden_Button_Activities) {
            groupName.setText(activity.getString(R.string.header_ui_button_activity));
        }

        groupName.setClickable(true);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.activities_listitem, parent, false);
        }

        TextView childName = (TextView) convertView.findViewById(R.id.label_listitem_activity_title);
        // The category icon is hidden on every row of this list.
        convertView.findViewById(R.id.activity_list_row_item_activity_icon).setVisibility(View.GONE);

        ListEntry child = (ListEntry) getChild(groupPosition, childPosition);
        childName.setText(child.getName());

        // The row's activated state mirrors the entry's flag, so a redraw after a toggle shows the
        // new selection.
        convertView.setActivated(selectedItems.get(child));
        convertView.setOnClickListener(childClickListener);
        // The entry itself is the tag, which ActivityItemClickListener reads back to update its
        // flag.
        convertView.setTag(child);

        return convertView;
    }

    /**
     * Function is used to determine if an item was selected based on group. Pulls data from the model.
     */
    private boolean isSelected(ListEntry item) {
        // The entry's own list type is the key into the model, so an entry whose group is absent
        // from the model counts as unselected.
        ActivityFilter group = item.getListType();
        return (groupedActivities.get(group) == null ? false
                : (groupedActivities.get(group).contains(item)));
    }

    public void selectAll(boolean isSelected) {
        for (ListEntry item : selectedItems.keySet()) {
            selectedItems.put(item, isSelected);
        }
        if (isSelected) {
            // Selecting all sets the count to the map size, e.g. 7, so getSelectionState then
            // reports STATE_ALL.
            selectedCount = selectedItems.size();
        } else {
            selectedCount = 0;
        }
        this.notifyDataSetChanged();
    }

    public SelectionState getSelectionState() {
        // Example: 0 of 7 gives STATE_NONE, 7 of 7 STATE_ALL, 3 of 7 STATE_MIXED; an empty map
        // reports STATE_NONE because the zero test comes first.
        return (selectedCount == 0) ? SelectionState.STATE_NONE
                : (selectedCount == selectedItems.size()) ? SelectionState.STATE_ALL
                : SelectionState.STATE_MIXED;
    }

    public LinkedList<ListEntry> getSelectedActivities() {
        // Order follows HashMap iteration, not the order of groups or rows on screen.
        LinkedList<ListEntry> result = new LinkedList<ListEntry>();
        for (Map.Entry<ListEntry, Boolean> entry : selectedItems.entrySet()) {
            if (entry.getValue()) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

}
