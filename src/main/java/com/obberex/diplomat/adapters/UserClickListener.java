/*
 * A tap on a user row logs an analytics press, then adds a UserEditFragment for the id in the
 * row's UserItemTag to the back stack. Every such fragment uses the fixed title and tag "User".
 * executePendingTransactions makes the add take effect before onClick returns.
 */
package com.obberex.diplomat.adapters;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.screens.UserEditFragment;

class UserClickListener implements View.OnClickListener {
    final UserListAdapter owner;

    UserClickListener(UserListAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public void onClick(View v) {
        UserListAdapter.UserItemTag tag = (UserListAdapter.UserItemTag) v.getTag();
        Integer userId = tag.user.getId();

        DiplomatApplication.getInstance().trackButtonPressById(R.string.analytics_cat_users,
                R.string.analytics_press_useredit);
        UserEditFragment fragment = new UserEditFragment(userId);
        fragment.setTitle("User");
        String itemTag = "User";
        FragmentManager fm = owner.activity.getSupportFragmentManager();
        fm.beginTransaction().add(R.id.frame_content, fragment, itemTag).addToBackStack(itemTag)
                .commit();

        fm.executePendingTransactions();
    }
}
