/*
 * Backs a user list from a KeySortedList, showing each user as a full-name row with a single-user
 * icon. Each row's tag is a UserItemTag holding its position and user. UserClickListener opens the
 * edit screen from that tag, and UserLongClickListener leads through UserMenuItemListener to
 * removeUser. removeUser asks for confirmation before ConfirmDeleteUserListener sends the delete
 * with this adapter as the second argument. Of the MultiListener callbacks, only onStop acts, by
 * redrawing the list.
 */
package com.obberex.diplomat.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.collections.KeySortedList;
import com.obberex.diplomat.models.User;

public class UserListAdapter extends BaseAdapter implements MultiListener {
    /**
     * Stored on each row so the listeners can recover both the position and the user.
     */
    class UserItemTag {
        public int position;
        public User user;

        public UserItemTag(int position, User user) {
            this.position = position;
            this.user = user;
        }

    }

    /**
     * Package-visible so the click listeners can reach the support fragment manager and build
     * dialogs.
     */
    FragmentActivity activity;

    private DiplomatApplication app;
    private KeySortedList users;

    private View.OnClickListener itemClickListener = new UserClickListener(this);
    private View.OnLongClickListener itemLongClickListener = new UserLongClickListener(this);

    public UserListAdapter(FragmentActivity activity, KeySortedList userList) {
        this.activity = activity;
        app = DiplomatApplication.getInstance();
        // A null list means the current controller's users from the session are shown.
        users = userList == null ? app.getSession().getCurrentController().getUserManager().getUsers() : userList;
    }

    public UserListAdapter(FragmentActivity activity) {
        this(activity, null);
    }

    public int getCount() {
        return users.size();
    }

    public Object getItem(int position) {
        return users.getAt(position);
    }

    public long getItemId(int position) {
        // Row ids are just positions, so an id moves to another user when users are added or
        // removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) app.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.devicesearch_listitem,
                    parent, false);
        }

        // The name is "first last"; String.format prints a null part as "null".
        String name = String.format("%s %s", ((User) users.getAt(position)).getFirstName(),
                ((User) users.getAt(position)).getLastName());
        TextView modelNumber = (TextView) convertView
                .findViewById(R.id.label_listitem_device_title);
        modelNumber.setText(name);

        ImageView icon = (ImageView) convertView
                .findViewById(R.id.image_listitem_device_icon);
        icon.setImageResource(R.drawable.icn03singleuser_01_ph);

        convertView.setOnLongClickListener(itemLongClickListener);
        convertView.setOnClickListener(itemClickListener);
        // A fresh tag is set on each bind, so a recycled row never keeps the previous user.
        convertView.setTag(new UserItemTag(position, (User) users.getAt(position)));
        // Gives accessibility services the same full name that is shown on screen.
        convertView.setContentDescription(name);

        return convertView;
    }

    void removeUser(final int position) {
        String title = String.format("%s", "Remove User");
        String message = String.format("Do you want to remove %s %s?", ((User) users
                .getAt(position)).getFirstName(), ((User) users.getAt(position))
                .getLastName());

        // The id is captured now, so the confirm handler deletes this user even if the list
        // changes while the dialog is open.
        final Integer userId = ((User) users.getAt(position)).getId();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", new ConfirmDeleteUserListener(this, userId));
        builder.setNegativeButton("Cancel", new CancelUserDialogListener(this));
        builder.show();
    }

    @Override
    public void onStart(Object... args) {

    }

    @Override
    public void onStop(Object... args) {
        // Redraws every row from users, so a change made to that collection shows up here.
        notifyDataSetChanged();
    }

    @Override
    public void onUpdate(Object... args) {

    }
}
