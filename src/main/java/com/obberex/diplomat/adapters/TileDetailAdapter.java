/*
 * Groups a device list by each device's "roomID" and shows one row per room. Each row is titled
 * with the room's name from the current controller's room manager.
 */
package com.obberex.diplomat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.NamedItem;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TileDetailAdapter extends BaseAdapter {

	
	private ArrayList<Device> devices;
	/**
	 * Maps each room id to its devices in input order.
	 */
	private Map<Integer, ArrayList<Device>> devicesByRoom;
	/**
	 * Holds the distinct room ids in order of first appearance, so a position maps to a room id.
	 */
	private ArrayList<Integer> roomIds;
	private DiplomatApplication app;
	
	public TileDetailAdapter (Context context, ArrayList<Device> devices) {
		// The cast means the context passed in must be the DiplomatApplication instance.
		app = (DiplomatApplication) context;
		this.devices = devices;
		DiplomatLog.logDebug("Diplo/RDLA", "ndevs: " + String.valueOf(this.devices.size()));
		this.devicesByRoom = new HashMap<Integer, ArrayList<Device>>();
		this.roomIds = new ArrayList<Integer>();
		
		// For example, devices in rooms 4, 2 and 4 give roomIds [4, 2] and a map from 4 to the
		// first and third devices and from 2 to the second.
		for (Device device : devices) {
			Integer roomId = (Integer) device.get("roomID");

			if (devicesByRoom.containsKey(roomId)) {
				devicesByRoom.get(roomId).add(device);
			} 
			else {
				ArrayList<Device> room = new ArrayList<Device>();
				room.add(device);
				devicesByRoom.put(roomId, room);
				roomIds.add(roomId);
			}		
		}
	}

	@Override
	public int getCount() {
		// One row per distinct room id, not per device.
		return devicesByRoom.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.listitem_tiledetail, parent, false);
		}

		// The room is looked up in the session at bind time, and the title is set only when the
		// room manager knows that id.
		NamedItem room = app.getSession().getCurrentController().getRoomManager().getRooms().getById(roomIds.get(position));
		if (room != null) {
			String roomName = room.getName();
			
			TextView roomNameView = (TextView) view.findViewById(R.id.label_listitem_tiledetail_title);

			roomNameView.setText(roomName);
		}

		return(view);
	}
}
