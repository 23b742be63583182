/*
 * Handles the trigger popup menu. Delete asks for confirmation of the adapter's pendingDelete,
 * which was set by the long press that opened the menu. Other items are ignored, and every item
 * counts as consumed.
 */
package com.obberex.diplomat.adapters;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.legrand.intuity.R;

class TriggerMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    final TriggerLongClickListener owner;

    TriggerMenuItemListener(TriggerLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete:
                owner.owner.confirmDelete(owner.owner.pendingDelete);
                break;
            default:
                break;
        }

        return true;
    }
}
