/*
 * Handles the user row popup. The delete item logs an analytics press and calls removeUser on the
 * adapter behind the long-click listener, which shows a confirmation dialog for the stored
 * position. Other items do nothing, and false is returned in every case.
 */
package com.obberex.diplomat.adapters;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;

class UserMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final UserLongClickListener owner;
    final int position;

    UserMenuItemListener(UserLongClickListener adapter, int position) {
        this.owner = adapter;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete_user:
                DiplomatApplication.getInstance().trackButtonPressById(R.string.analytics_cat_users,
                        R.string.analytics_press_userremove);
                owner.owner.removeUser(position);
                break;
        }
        return false;
    }
}
