/*
 * Renders activity groups as an expandable list, with one header per ActivityFilter key and one
 * row per ListEntry under it. The group map from the given ItemGroups goes to GroupedListAdapter,
 * which supplies the inherited groupKeys and getChild used here. Header text is picked by group
 * key. Child rows show the entry's name and an icon chosen by group, and each row is tagged with
 * its group and child positions so a handler can find it again.
 */
package com.obberex.diplomat.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.category.ActivityFilter;
import com.obberex.diplomat.collections.ItemGroups;
import com.obberex.diplomat.models.ListEntry;

import java.util.List;

public class ActivityGroupAdapter extends GroupedListAdapter<ActivityFilter, List<ListEntry>> {
    private ItemGroups roomModel;


    public ActivityGroupAdapter(FragmentActivity act, ItemGroups model) {
        super(act, model.getGroups());
        this.roomModel = model;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A view is inflated only when the list has none to recycle; a recycled header already has
        // the room_list_header layout, so the lookup below finds the label either way.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.room_list_header,
                    parent, false);
        }

        TextView groupName = (TextView) convertView.findViewById(R.id.label_room_name);
        ActivityFilter groupID = groupKeys.get(groupPosition);
        // ActivityFilter values with no case here leave the label's text as it was, which for a
        // recycled view is the title of the group it last showed.
        switch (groupID) {
            case Hidden_Button_Activities:
                groupName.setText(activity.getString(R.string.header_ui_button_activity));
                break;
            case Time_Activities:
                groupName.setText(activity.getString(R.string.header_time_activities));
                break;
            case Device_Activities:
                groupName.setText(activity.getString(R.string.header_device_activities));
                break;
        }


        // Headers here are made non-clickable, while ActivityListAdapter2 makes its headers
        // clickable.
        groupName.setClickable(false);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.activities_listitem,
                    parent, false);
        }

        TextView childName = (TextView) convertView.findViewById(R.id.label_listitem_activity_title);
        ImageView childIcon = (ImageView) convertView.findViewById(R.id.activity_list_row_item_activity_icon);
        ActivityFilter groupKey = groupKeys.get(groupPosition);
        ListEntry child = (ListEntry) getChild(groupPosition, childPosition);

        childName.setText(child.getName());

        // Only timer and device groups set an icon; Hidden_Button_Activities rows keep whatever
        // image the layout or a recycled row already holds.
        switch (groupKey) {
            case Time_Activities:
                childIcon.setImageResource(R.drawable.icn03activitytimer_01_ph);
                break;
            case Device_Activities:
                childIcon.setImageResource(R.drawable.icn03activityauto_01_ph);
                break;
        }

        // The tag is a Pair of (groupPosition, childPosition), e.g. (1, 3) for the fourth row of
        // the second group, which getChild can turn back into the entry.
        convertView.setTag(new Pair<Integer, Integer>(groupPosition, childPosition));
        // Resource 0 clears any background the view had, including one left on a recycled row.
        convertView.setBackgroundResource(0);

        return convertView;
    }
}
