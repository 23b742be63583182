/*
 * A list row for an activity record. The base class inflates the activities_listitem layout, and
 * this class fills the title label with the record's name string. bindContent simply calls
 * refresh, so the first display and every later update go through the same code.
 */
package com.obberex.diplomat.views;

import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.models.ObberexJsonObject;

public class ActivityListItem extends ListItemBase {
    public ActivityListItem(ObberexJsonObject model, String[] devIds) {
        this(model, devIds, true);
    }

    public ActivityListItem(ObberexJsonObject model, String[] devIds, boolean clickable) {
        super(model, devIds, R.layout.activities_listitem, clickable);
    }

    @Override
    public void bindContent() {
        refresh();
    }

    @Override
    public void register() {
        super.register();
    }

    @Override
    public void unregister() {
        super.unregister();
    }

    @Override
    public void refresh() {
        TextView titleField = (TextView)getItemView().findViewById(R.id.label_listitem_activity_title);
        titleField.setText(getData().getString("name"));
    }
}
