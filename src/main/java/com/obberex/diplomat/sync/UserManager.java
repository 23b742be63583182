/*
 * Keeps one lazily created, shared list of users, which UserListHandler fills from the socket
 * event router. register must be called before the list receives any data. unregister detaches the
 * handler and then empties the list, so an unregistered manager holds no users.
 */
package com.obberex.diplomat.sync;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.JsonArrayListener;
import com.obberex.diplomat.collections.KeySortedList;

import lib.zonoff.diplomat.accessories.EventKey;

/**
 * The UserManager class implements the Singleton pattern around retrieval of Users. 
 */
public class UserManager {
	
	
	/** A singleton instance of this class */
	private static UserManager instance = null;
	
	//event keys the user list handler is registered for
	private static final EventKey userGetListRequest = new EventKey("message", "UserGetList", "UsersListType");
	/**
	 * A user list reply and a pushed users data update both go to the same handler, so both add to
	 * the list in the same way.
	 */
	private static final EventKey userUpdateEvent = new EventKey("DataUpdate", "DataUpdate", "UsersListType");
	private JsonArrayListener userListHandler = new UserListHandler(this);
	/**
	 * getUsers returns this list itself rather than a copy, so callers change it in place.
	 */
	private KeySortedList users = new KeySortedList();
	
	public static UserManager getInstance() {
		if (instance == null) {
			instance = new UserManager();
		}
		
		return instance;
	}
	
	private UserManager() {}
	
	public void register() {
		DiplomatApplication.getInstance().getSocketManager().getEventRouter().register(userGetListRequest, userListHandler);
		DiplomatApplication.getInstance().getSocketManager().getEventRouter().register(userUpdateEvent, userListHandler);
	}
	
	public void unregister() {		
		DiplomatApplication.getInstance().getSocketManager().getEventRouter().unregister(userGetListRequest, userListHandler);
		DiplomatApplication.getInstance().getSocketManager().getEventRouter().unregister(userUpdateEvent, userListHandler);
		clearUsers();

	}
	
	public void clearUsers() {
		getUsers().clear();
	}
	
	public KeySortedList getUsers() {
		return users;
	}
	
}
