/*
 * List row that shows a room's name: on bind or refresh, when the data is a named item, it writes
 * the name into the room name label and makes the label non-clickable.
 */
package com.obberex.diplomat.views;

import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.models.NamedItem;
import com.obberex.diplomat.models.ObberexJsonObject;

public class RoomItemView extends ListItemBase{

    public RoomItemView(ObberexJsonObject data, String[] keys, int layoutId) {
        // Rows built without the flag are clickable.
        this(data, keys, layoutId, true);
    }

    public RoomItemView(ObberexJsonObject data, String[] keys, int layoutId, boolean clickable) {
        super(data, keys, layoutId, clickable);
    }

    @Override
    public void bindContent() {
        refresh();
    }

    @Override
    public void refresh() {
        // Does nothing before the item view exists; data of any other type leaves the layout as
        // inflated.
        if (itemView != null) {
            if (data instanceof NamedItem) {
                TextView labeltv = (TextView) itemView.findViewById(R.id.label_room_name);
                labeltv.setText(((NamedItem) data).getName());
                labeltv.setClickable(false);
            }
        }
    }
}
