/*
 * A long-press on a user row opens the users popup menu and passes the row position from its
 * UserItemTag to UserMenuItemListener. Returning true consumes the press, so the row's click
 * handler does not also open the edit screen.
 */
package com.obberex.diplomat.adapters;

import android.view.View;
import android.widget.PopupMenu;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;

class UserLongClickListener implements View.OnLongClickListener {
    final UserListAdapter owner;

    UserLongClickListener(UserListAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        UserListAdapter.UserItemTag tag = (UserListAdapter.UserItemTag) v.getTag();
        int position = tag.position;
        int userID = tag.user.getId();
        PopupMenu menu = new PopupMenu(DiplomatApplication.getInstance(), v);
        menu.setOnMenuItemClickListener(new UserMenuItemListener(this, position));
        menu.inflate(R.menu.users_listitem_popup);
        menu.show();

        return true;
    }
}
