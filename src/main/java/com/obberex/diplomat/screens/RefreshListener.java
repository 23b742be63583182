package com.obberex.diplomat.screens;

import com.obberex.diplomat.callbacks2.ModelListener;
import com.obberex.diplomat.models.User;
import com.obberex.diplomat.models.ObberexJsonObject;

/**
 * Every model event ends in the same full notifyDataSetChanged on the fragment's adapter, whatever
 * kind of change was reported.
 */
class RefreshListener implements ModelListener {

	final UserListFragment fragment;

	RefreshListener(UserListFragment userListFragment) {
		this.fragment = userListFragment;
	}

	@Override
	public void onItemAdded(ObberexJsonObject item) {
		// The cast assumes the model reports only User items; any other type throws
		// ClassCastException.
		refreshOnUpdate((User) item);

	}

	@Override
	public void onItemRemoved(ObberexJsonObject item) {
		refreshOnRemove((User) item);

	}

	@Override
	public void onItemUpdated(ObberexJsonObject item) {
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
