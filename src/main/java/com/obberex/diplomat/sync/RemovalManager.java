/*
 * Creates on first use one shared instance that listens for removed-item data updates and hands
 * them to RemovalHandler.
 */
package com.obberex.diplomat.sync;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.JsonArrayListener;

import lib.zonoff.diplomat.accessories.EventKey;

public class RemovalManager {

	private static final EventKey removedItemEvent = new EventKey("DataUpdate", "DataUpdate", "RemovedItemType");

	private static RemovalManager instance = null;
	
	public static RemovalManager getInstance() {
		if (instance == null) {
			instance = new RemovalManager();
		}
		
		return instance;
	}
	
	private JsonArrayListener removalListener = new RemovalHandler(this);
	
	/**
	 * Registration happens in the constructor, so the first getInstance call already starts
	 * removal handling; after unregister, register must be called to resume it.
	 */
	private RemovalManager() {
		register();
	}

	public void register() {
		DiplomatApplication.getInstance().getSocketManager().getEventRouter().register(removedItemEvent, removalListener);
	}
	
	public void unregister() {
		DiplomatApplication.getInstance().getSocketManager().getEventRouter().unregister(removedItemEvent, removalListener);
	}
}
