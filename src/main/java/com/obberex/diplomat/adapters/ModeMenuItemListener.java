/*
 * Routes popup menu choices for one mode. Only the edit entry acts, opening the profile screen of
 * the mode captured when the menu was built.
 */
package com.obberex.diplomat.adapters;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.legrand.intuity.R;
import com.obberex.diplomat.models.Routine;

class ModeMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final ModeLongClickListener owner;
    final Routine mode;

    ModeMenuItemListener(ModeLongClickListener owner, Routine mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit:
                owner.openEditFragment(mode);
                break;
        }
        // Every item is reported as handled, including one that matches no case.
        return true;
    }
}
