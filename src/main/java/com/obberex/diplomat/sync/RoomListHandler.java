/*
 * Merges the fields of each element of a received JSON array into a new NamedItem and adds it to
 * RoomManager's rooms list; the list is not cleared first.
 */
package com.obberex.diplomat.sync;

import com.obberex.diplomat.callbacks2.JsonArrayListener;
import com.obberex.diplomat.models.NamedItem;

import org.json.JSONArray;

class RoomListHandler implements JsonArrayListener {
	
	final RoomManager manager;
	
	RoomListHandler(RoomManager manager) {
		this.manager = manager;
	}

	@Override
	public void onJsonReceived(JSONArray jsonArray) {
		for (int i = 0; i < jsonArray.length(); i++) {
			NamedItem room = new NamedItem();
			room.mergeFrom(jsonArray.optJSONObject(i));
			manager.getRooms().addItem(room);
		}
	}
	
}
