package com.obberex.diplomat.sync;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.ModelListener;
import com.obberex.diplomat.collections.DeviceList;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;
import com.obberex.diplomat.security.NfcPreferences;

/**
 * Keeps the DeviceManager's two indexes in step with the device list: primaryDevices keyed by room
 * ID and secondaryDevices keyed by category ID, each mapping to a DeviceList.
 */
class DeviceChangeListener implements ModelListener {
	
	final DeviceManager manager;

	DeviceChangeListener(DeviceManager deviceManager) {
		this.manager = deviceManager;
	}
	
	/**
	 * The casts assume this listener is only attached to a list holding Device objects; any other
	 * model throws ClassCastException.
	 */
	@Override
	public void onRemoved(ObberexJsonObject model) {
		removeDevice((Device)model);
	}

	@Override
	public void onReplaced(ObberexJsonObject model) {
		updateDevice((Device)model);
	}

	@Override
	public void onAdded(ObberexJsonObject model) {
		addDevice((Device)model);
	}

	public void addDevice(Device device) {

		DiplomatLog.logDebug("Diplo/ZDM/onAdd", "added device: "+device.toString());

		// NFC devices are rewritten before indexing, because the category set here is the key used
		// for secondaryDevices below. Type 75 is saved as the NFC adapter and moved to category 8;
		// any other NFC device gets type and category 0.
		if (device.getString("adapterManagerID") != null && device.getString("adapterManagerID").equals("NFC")) {

			DiplomatLog.logDebug("Diplo/ZDM/A", String.format("squashed an nfc device !!: %d", device.getInteger("categoryID")));

			if (device.getInteger("deviceType") == 75) {
				NfcPreferences.saveAdapter(DiplomatApplication.getInstance(), device.getId());
				device.setCategoryID(8);

			} else {
				device.put("deviceType", 0);
				device.setCategoryID(0);

			}



		}
		//add device to primaryDevices
		if (!manager.primaryDevices.containsKey(device.getRoomID())) {

			// we don't have a list for this room, so create one
			DeviceList roomList = new DeviceList();
			roomList.addItem(device);

			// then register it with the primary device list
			manager.primaryDevices.put(device.getRoomID(), roomList);
		} else {

			// if we do have a list for this room, then get it
			DeviceList roomList = manager.primaryDevices.get(device.getRoomID());
			// A key can map to null; it is then treated like a missing room and given a new list.
			if(roomList != null)
			{
				roomList.addItem(device);
			}
			else
			{

				// if the list for this room is null, then create a list, put it in the map
				DeviceList newList = new DeviceList();
				newList.addItem(device);
				manager.primaryDevices.put(device.getRoomID(), newList);
			}
		}

		//add device to secondaryDevices
		if (!manager.secondaryDevices.containsKey(device.getCategoryID())) {

			// we don't have a list for this category, so create one
			DeviceList categoryList = new DeviceList();
			categoryList.addItem(device);

			// then register it with the secondary device list
			manager.secondaryDevices.put(device.getCategoryID(), categoryList);
		} else {

			// get the list for this category to add
			DeviceList categoryList = manager.secondaryDevices.get(device.getCategoryID());
			if(categoryList != null)
			{
				categoryList.addItem(device);
			}
			else
			{
				// if the list for this category is null, then create a list, put it in the map
				DeviceList newList = new DeviceList();
				newList.addItem(device);
				manager.secondaryDevices.put(device.getCategoryID(), newList);
			}
		}
		// Listeners are notified once, after both indexes have been updated.
		manager.notifyDeviceListeners();
	}

	/**
	 * Should be called when the relevant device has been updated.
	 */
	public void updateDevice(Device device) {

		DiplomatLog.logDebug("Diplo/ZDM/mDL/onUpdate", device.getName()+" updated!");

		// Same NFC rewrite as in addDevice, again done before the category is read.
		if(device.getString("adapterManagerID") != null && device.getString("adapterManagerID").equals("NFC")){

			DiplomatLog.logDebug("Diplo/ZDM/A", String.format("squashed an nfc device !!: %d", device.getInteger("categoryID")));

			if (device.getInteger("deviceType") == 75) {
				NfcPreferences.saveAdapter(DiplomatApplication.getInstance(), device.getId());
				device.setCategoryID(8);

			} else {
				device.put("deviceType", 0);
				device.setCategoryID(0);

			}
		}

		// The device is put under its current room first; the loop below skips that room, so the
		// new entry is not removed again.
		Integer roomId = device.getRoomID();
		if(manager.primaryDevices.get(roomId) == null)
		{
			DeviceList tempList = new DeviceList();
			tempList.addItem(device);
			manager.primaryDevices.put(roomId, tempList);
		}
		else if(manager.primaryDevices.get(roomId).getById(device.getId()) == null)
		{
			manager.primaryDevices.get(roomId).addItem(device);
		}
		else if(manager.primaryDevices.get(roomId).getById(device.getId())!= null)
		{
			manager.primaryDevices.get(roomId).addItem(device);
		}

		//then, iterate through the primarydevices keyset to see if the device is currently
		//in a different room
		Integer pRoomPopFlag = -1;
		// Stops at the first other room holding this ID, so at most one stale entry is removed per
		// update. An emptied room is removed after the loop rather than inside it, since that
		// would change the map while its key set is being iterated.
		for(Integer tempRoom : manager.primaryDevices.keySet())
		{
			if(!tempRoom.equals(roomId)){
				//find the room the device was in before, and remove it from there
				if(manager.primaryDevices.get(tempRoom).getById(device.getId()) != null)
				{
					manager.primaryDevices.get(tempRoom).removeById(device.getId());

					if(manager.primaryDevices.get(tempRoom).size() == 0)
					{
						pRoomPopFlag = tempRoom;
					}
					break;
				}
			}
		}
		if(pRoomPopFlag != -1)
		{
			manager.primaryDevices.remove(pRoomPopFlag);
		}


		//same for secondaryDevices
		Integer catId = device.getCategoryID();
		if(!manager.secondaryDevices.containsKey(catId))
		{
			DeviceList tempList = new DeviceList();
			tempList.addItem(device);
			manager.secondaryDevices.put(catId, tempList);
		}
		else if(manager.secondaryDevices.get(catId).getById(device.getId()) == null)
		{
			manager.secondaryDevices.get(catId).addItem(device);
		}

		//then, iterate through the secondarydevices keyset to see if the device is currently
		//in a different category
		Integer sCatPopFlag = -1;
		// Same as for rooms: at most one old category is cleared, and an emptied one is dropped
		// after the loop.
		for(Integer tempCat : manager.secondaryDevices.keySet())
		{
			if (!tempCat.equals(catId)) {
				//find the category the device was in before, and remove it from there
				if(manager.secondaryDevices.get(tempCat).getById(device.getId()) != null)
				{
					manager.secondaryDevices.get(tempCat).removeById(device.getId());

					if(manager.secondaryDevices.get(tempCat).size() == 0)
					{
						sCatPopFlag = tempCat;
					}
					break;
				}
			}
		}
		if(sCatPopFlag != -1)
		{
			manager.secondaryDevices.remove(sCatPopFlag);
		}

		manager.notifyDeviceListeners();
	}
	
	/**
	 * Only the room and category the device now reports are searched; entries under any other key
	 * stay. Emptied lists are removed so no key maps to an empty DeviceList.
	 */
	public void removeDevice(Device device) {

		DiplomatLog.logDebug("Diplo/ZDM/mDL/onRemove", device.getName()+" removed!");
		//remove device from primaryDevices
		if(manager.primaryDevices.containsKey(device.getRoomID()))
		{
			manager.primaryDevices.get(device.getRoomID()).removeById(device.getId());
			if(manager.primaryDevices.get(device.getRoomID()).size() == 0)
			{
				manager.primaryDevices.remove(device.getRoomID());
			}
		}

		if(manager.secondaryDevices.containsKey(device.getCategoryID()))
		{
			//remove the device from secondaryDevices
			manager.secondaryDevices.get(device.getCategoryID()).removeById(device.getId());

			if(manager.secondaryDevices.get(device.getCategoryID()).size() == 0)
			{
				manager.secondaryDevices.remove(device.getCategoryID());
			}
		}
		
		manager.notifyDeviceListeners();
	}
}
