package com.obberex.diplomat.screens;

import com.obberex.diplomat.callbacks2.ModelListener;
import com.obberex.diplomat.models.User;
import com.obberex.diplomat.models.ObberexJsonObject;

/**
 * Model listener for UsersListFragment: every added, removed or replaced item just tells the
 * fragment's adapter its data changed, so the three refresh methods behave alike.
 */
class RefreshListener implements ModelListener {

	final UsersListFragment fragment;

	RefreshListener(UsersListFragment userListFragment) {
		this.fragment = userListFragment;
	}

	@Override
	public void onAdded(ObberexJsonObject item) {
		// The cast throws ClassCastException if an item is not a User.
		refreshOnUpdate((User) item);

	}

	@Override
	public void onRemoved(ObberexJsonObject item) {
		refreshOnRemove((User) item);

	}

	@Override
	public void onReplaced(ObberexJsonObject item) {
		refreshOnAdd((User) item);

	}
	
	public void refreshOnAdd(User u){
		fragment.adapter.notifyDataSetChanged();
	}
	
	public void refreshOnRemove(User u){
		fragment.adapter.notifyDataSetChanged();
	}
	
	public void refreshOnUpdate(User u){
		fragment.adapter.notifyDataSetChanged();
	}

}
