/*
 * Shows grouped activities with a checkbox on each child row, adding per-item selection to
 * ActivityListAdapter2. Each row and its checkbox get a CheckableChildTag and the same
 * CheckboxClickListener. That listener flips the item's entry in the inherited selectedItems map,
 * updates selectedCount, and tells the selection callback whether every item is now selected.
 * setSelectionCallback must be called before the first click, because the listener calls the
 * callback without checking it.
 */
package com.obberex.diplomat.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.callbacks2.Activatable;
import com.obberex.diplomat.collections.ItemGroups;
import com.obberex.diplomat.models.ListEntry;

public class CheckableActivityAdapter extends ActivityListAdapter2 {

    Activatable selectionCallback;

    /**
     * Shared by every row and every checkbox; the tag tells them apart.
     */
    private View.OnClickListener checkClickListener = new CheckboxClickListener(this);

    public CheckableActivityAdapter(FragmentActivity activity, ItemGroups groups) {
        super(activity, groups);
    }

    /**
     * Stores the callback told whether every item is selected.
     */
    public void setSelectionCallback(Activatable callback) {
        selectionCallback = callback;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        View nextView;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            nextView = inflater.inflate(R.layout.activities_list_item_with_checkbox, parent, false);
        } else {
            nextView = convertView;
        }

        TextView titleText = (TextView) nextView.findViewById(R.id.label_listitem_activity_title);
        View activityIcon = nextView.findViewById(R.id.activity_list_row_item_activity_icon);

        // The activity icon is always hidden in this checkable layout.
        activityIcon.setVisibility(View.GONE);

        ListEntry childActivity = (ListEntry) getChild(groupPosition, childPosition);
        titleText.setText(childActivity.getName());

        CheckBox selected = (CheckBox) nextView.findViewById(R.id.checkbox_activity_selected);
        // An item missing from selectedItems leaves the checkbox and background as the recycled
        // view had them. Only mapped items are redrawn from the map.
        if (selectedItems.get(childActivity) != null) {
            selected.setChecked(selectedItems.get(childActivity));
            nextView.setBackgroundResource(selectedItems.get(childActivity) ? R.drawable.listitem_blue : R
                    .drawable.listitem_default);
        }
        // A fresh tag on each bind ties the row to its current child, so a recycled view never
        // points at the item it showed before.
        CheckableChildTag childActivityTag = new CheckableChildTag(childActivity, nextView);

        // Both views get the same tag because the listener reads the tag of whichever view was
        // clicked and looks up the checkbox beneath it.
        selected.setOnClickListener(checkClickListener);
        selected.setTag(childActivityTag);

        nextView.setOnClickListener(checkClickListener);
        nextView.setTag(childActivityTag);
        return nextView;
    }

    /**
     * Links a child item to its row view, so the click listener can recolor the row whichever of
     * the two views received the click.
     */
    class CheckableChildTag {

        private ListEntry child;

        private View row;

        CheckableChildTag(ListEntry c, View r) {
            child = c;
            row = r;
        }

        public ListEntry getChild() {
            return child;
        }

        public View getRow() {
            return row;
        }
    }
}
