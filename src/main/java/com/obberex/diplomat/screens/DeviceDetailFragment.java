/*
 * Base screen for one device. The device constructor takes the device's id, sets the title from
 * its name and the subtitle from its room, and onCreateView inflates a fixed detail layout. The id
 * is saved in the instance state, and on recreation the device is looked up again from the
 * session's current controller.
 */
package com.obberex.diplomat.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.legrand.intuity.R;
import com.obberex.diplomat.models.NamedItem;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;

public class DeviceDetailFragment extends BaseFragment {
	protected Integer deviceId = null;
	protected ObberexJsonObject device = null;
	
	public DeviceDetailFragment() {
	}
	
	public DeviceDetailFragment(ObberexJsonObject device) {
		this.device = device;
		
		// The id entry must hold an Integer, because the cast fails on any other type.
		deviceId = (Integer) device.get("id");
		
		setTitle(device.getString("name"));
		
		Integer roomId = device.getInteger("roomID");
		NamedItem room = null;
		
		if (roomId != null)
			room = getApp().getSession().getCurrentController().getRoomManager().getRooms().getById(roomId);
		
		// Subtitle rule: a room id with a known room shows the room name, a room id with no
		// matching room leaves the subtitle unchanged, and no room id clears it.
		if (roomId != null) {
			if (room != null)
				setSubtitle(room.getName());
		}
		else
			setSubtitle(null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_devicedetail, container, false);
	}
	
	@Override
	public void onCreate(Bundle inState) {
		super.onCreate(inState);
		
		DiplomatLog.logDebug("Diplo/DDF/OC", "onCreate called.");
		
		if (inState != null) {
			// getInt returns 0 when DeviceId is absent, so a bundle without the key looks up
			// device 0.
			deviceId = inState.getInt("DeviceId");
			
			if (deviceId != null) {
				device = getApp().getSession().getCurrentController().getDevice(deviceId.intValue());
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		DiplomatLog.logDebug("Diplo/DDF/OC", "onDestroy() called.");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// deviceId is unboxed here, so it must be set before state is saved.
		outState.putInt("DeviceId", deviceId);
	}
}
