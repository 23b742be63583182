/*
 * Merges the fields of each element of a received JSON array into a new User and adds it to
 * UserManager's user list, without clearing that list first.
 */
package com.obberex.diplomat.sync;

import com.obberex.diplomat.callbacks2.JsonArrayListener;
import com.obberex.diplomat.models.User;

import org.json.JSONArray;

class UserListHandler implements JsonArrayListener {
	
	final UserManager manager;
	
	UserListHandler(UserManager manager) {
		this.manager = manager;
	}

	@Override
	public void onJsonReceived(JSONArray jsonArray) {
		for (int i = 0; i < jsonArray.length(); i++) {
			User user = new User();
			user.mergeFrom(jsonArray.optJSONObject(i));
			manager.getUsers().addItem(user);
		}
	}
	
}
