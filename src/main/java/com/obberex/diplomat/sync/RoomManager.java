package com.obberex.diplomat.sync;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.JsonArrayListener;
import com.obberex.diplomat.collections.OrdSortedList;

import lib.zonoff.diplomat.accessories.EventKey;

/**
 * The RoomManager class implements the Singleton pattern around retrieval of Rooms. Rooms are just a type of NamedItem
 */
public class RoomManager {
	
	
	/** A singleton instance of this class */
	private static RoomManager instance = null;
	
	//event keys the room list handler is registered for
	private static final EventKey roomGetListRequest = new EventKey("message", "RoomGetList", "RoomListV2Type");
	private static final EventKey roomUpdateEvent = new EventKey("DataUpdate", "DataUpdate", "RoomListV2Type");
	
	private JsonArrayListener roomListHandler = new RoomListHandler(this);

	/** These are the rooms that are available. */
	OrdSortedList rooms = new OrdSortedList();
	
	public static RoomManager getInstance() {
		if (instance == null) {
			instance = new RoomManager();
		}
		
		return instance;
	}
	
	private RoomManager() {}
	
	/**
	 * Both event keys share one handler, so list replies and update events add rooms the same way;
	 * rooms leave the list only through removeById or clearRooms.
	 */
	public void register() {
		
		DiplomatApplication.getInstance().getSocketManager().getEventRouter().register(roomGetListRequest, roomListHandler);
		DiplomatApplication.getInstance().getSocketManager().getEventRouter().register(roomUpdateEvent, roomListHandler);
	}
	
	/**
	 * Handlers are removed before clearing, so no list event refills rooms afterwards.
	 */
	public void unregister() {		
		
		DiplomatApplication.getInstance().getSocketManager().getEventRouter().unregister(roomGetListRequest, roomListHandler);
		DiplomatApplication.getInstance().getSocketManager().getEventRouter().unregister(roomUpdateEvent, roomListHandler);
		
		clearRooms();
	}
	
	public void clearRooms() {
		getRooms().clear();
	}
	
	public OrdSortedList getRooms() {
		return rooms;
	}
	
	/**
	 * Sorts in place and returns the same list, so every holder of getRooms() sees the new order.
	 */
	public OrdSortedList getRefreshedRooms() {
		getRooms().sort();
		return getRooms();
	}
}
