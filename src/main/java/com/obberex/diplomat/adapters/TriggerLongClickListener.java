/*
 * Opens the trigger popup menu on a long press. It first stores the row's trigger in the adapter's
 * pendingDelete, so the delete item and any later restore use that trigger. It always consumes the
 * press.
 */
package com.obberex.diplomat.adapters;

import android.view.View;
import android.widget.PopupMenu;

import com.legrand.intuity.R;

class TriggerLongClickListener implements View.OnLongClickListener {

    final TriggerListAdapter owner;

    TriggerLongClickListener(TriggerListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View contentView) {

        TriggerListAdapter.TriggerViewTag tag = (TriggerListAdapter.TriggerViewTag) contentView.getTag();
        owner.pendingDelete = tag.model;
        PopupMenu actionPopup = new PopupMenu(owner.app, contentView);
        actionPopup.setOnMenuItemClickListener(new TriggerMenuItemListener(this));
        actionPopup.inflate(R.menu.trigger_listitem_popup);
        actionPopup.show();
        return true;
    }
}
