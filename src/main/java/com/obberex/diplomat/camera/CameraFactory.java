/*
 * Chooses the connection object for a camera from the device's adapter manager id and adapter id,
 * then wraps it with the view in a CameraController.
 */
package com.obberex.diplomat.camera;

import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.security.DiplomatLog;

/**
 * class<b>CameraFactory</b> 
 * Factory helper for creating new cameras given a device and a designated
 * view widget to render the footage from.
 *
 */
public class CameraFactory {

	public static CameraController create(CameraView view, Device device)
	{
		CameraController controller = null;
		String adapterManagerId = device.getString("adapterManagerID");
		String adapterId =  device.getString("adapterID");
		
		DiplomatLog.logDebug("Diplo/CF", "creating a camera for adapterManager: " + adapterManagerId + " and adapter: " + adapterId);
		// Both ids must match exactly. Any other pair gets a controller without a connection
		// object, whose onReady falls back to the local reachability check.
		if (adapterManagerId.equals("D-Link")
				&& adapterId.equals("D-LinkCamera"))
		{
			controller = new CameraController(view, device, new DLinkCamera(device));
		}
		else if (adapterManagerId.equals("Legrand UPnP Cameras")
				&& adapterId.equals("UPnPCamera-adapter"))
		{
			controller = new CameraController(view, device, new CameraConnection(device));
		}
		else
		{
			controller = new CameraController(view, device);
		}
		return controller;
	}
}
