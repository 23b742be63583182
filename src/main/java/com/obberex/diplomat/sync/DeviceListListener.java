/*
 * Merges each device object from a device-list or data-update reply into the device manager's
 * DeviceList, logging the raw reply and whether each add succeeded.
 */
package com.obberex.diplomat.sync;

import com.obberex.diplomat.callbacks2.JsonArrayListener;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONArray;

class DeviceListListener implements JsonArrayListener
{
	final DeviceManager deviceManager;

	DeviceListListener(final DeviceManager deviceManager)
	{
		this.deviceManager = deviceManager;
	}
	
	@Override
	public void onJsonReceived(JSONArray json)
	{
		DiplomatLog.logDebug("Diplo/ZDM/sl:a", json.toString());
		
		for (int i = 0; i < json.length(); i++)
		{
			// A fresh Device is filled from each element, and addItem decides whether it is
			// stored; a false return is only logged.
			Device newDevice = new Device();
			newDevice.mergeFrom(json.optJSONObject(i));
			
			if (!deviceManager.getDevices().addItem(newDevice))
				DiplomatLog.logDebug("Diplo/ZDM/sl:a", "FAILED ADDING DEVICE");
			else
				DiplomatLog.logDebug("Diplo/ZDM/sl:a", "ADDED/MERGED DEVICE: " + deviceManager.getDevices().size());
		}
	}
}
