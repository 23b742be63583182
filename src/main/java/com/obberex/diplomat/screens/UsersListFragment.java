/*
 * Lists the active controller's users through a UserListAdapter backed by the controller's
 * KeySortedList. A RefreshListener is registered on that list while the view exists and removed in
 * onDestroyView. The create-user menu item is made visible here; choosing it logs an analytics
 * press and opens UserEditFragment in add mode under the tag User. dismiss refreshes the adapter.
 */
package com.obberex.diplomat.screens;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.legrand.intuity.R;
import com.obberex.diplomat.adapters.UserListAdapter;
import com.obberex.diplomat.callbacks2.Dismissible;
import com.obberex.diplomat.callbacks2.ModelListener;
import com.obberex.diplomat.collections.KeySortedList;
import com.obberex.diplomat.models.User;

public class UsersListFragment extends BaseFragment implements Dismissible {

	private ListView listView;
	UserListAdapter adapter;
	private KeySortedList userStore;
	/**
	 * Created once with the fragment and reused; it is added in onCreateView and removed in
	 * onDestroyView, so it is registered once per view lifetime.
	 */
	private ModelListener<User> dataListener = new RefreshListener(this);

	public UsersListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_userslist, null);
		listView = (ListView) view.findViewById(R.id.list_userslist_users);
		// Read on every view creation, so the list follows whichever controller is active at that
		// time.
		userStore = getApp().getSession().getActiveController().getUserManager().getUsers();
		userStore.addListener(dataListener);
		adapter = new UserListAdapter(getActivity(), userStore);
		listView.setAdapter(adapter);

		return view;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		if (menu.findItem(R.id.menu_create_user) != null) {
			menu.findItem(R.id.menu_create_user).setVisible(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_create_user:
			getApp().trackButtonPressById(R.string.analytics_cat_users, R.string.analytics_press_useradd);
			showAddUserFragment();
			break;
		}
		// super is called even after the create item is handled, and its result is what gets
		// returned.
		return super.onOptionsItemSelected(item);
	}

	private void showAddUserFragment() {
		final UserEditFragment userFrag = new UserEditFragment();
		userFrag.setTitle("Add User");
		final FragmentManager fm = getActivity().getSupportFragmentManager();
		fm.beginTransaction()
		.add(R.id.frame_content, userFrag, "User")
		.addToBackStack("User")
		.commit();
		// Runs the transaction at once so the add screen is in place before this method returns.
		fm.executePendingTransactions();
	}

	@Override
	public void onVisible() {
		super.onVisible();
	}

	@Override
	public void dismiss() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		// Unregisters before the view goes, so the store no longer calls this fragment's listener.
		userStore.removeListener(dataListener);
		super.onDestroyView();
	}

	@Override
	public String getScreenName() {
		return getString(R.string.analytics_screen_users);
	}

}
