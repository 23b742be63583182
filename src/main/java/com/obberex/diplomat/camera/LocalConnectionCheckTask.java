/*
 * Probes the camera's local address off the UI thread and reports the outcome through the
 * controller's handler. It sends a refresh message when the host answers within 2000 ms and also
 * accepts the controller's credentials, and an error message otherwise. On success it first
 * rebuilds the controller's URL from the video template, so the refresh uses the fresh URL.
 */
package com.obberex.diplomat.camera;

import android.os.AsyncTask;

import com.obberex.diplomat.security.DiplomatLog;
import com.obberex.diplomat.security.UrlReachability;

import java.io.IOException;
import java.net.InetAddress;

import org.json.JSONObject;

class LocalConnectionCheckTask extends AsyncTask<Void, Void, Boolean>{

	final CameraController controller;
	
	LocalConnectionCheckTask(CameraController controller){
		this.controller = controller;
	}
	
	@Override
	protected Boolean doInBackground(Void ... params){
		
		DiplomatLog.logDebug("Diplo/Dlink", "checking local connection");
		String localIp;
		try
		{
			localIp = (String)controller.getDevice().getDeviceStateDoc().getState("camera","localAccess","ip");
			// A null or empty ip goes straight to the error message without any network call.
			if(localIp != null && !localIp.isEmpty() && InetAddress.getByName(localIp).isReachable(2000))
			{

				//further check if succecced to ping the camera
				if (UrlReachability.isReachableWithAuth(localIp, 2000, controller.username, controller.password)) {
					DiplomatLog.logDebug("Diplo/C/CLC", "succeeded ping!");
					controller.url = controller.buildUrl((JSONObject) controller.device.getDeviceStateDoc().getState("camera"),"videoURLTemplate");
					controller.getHandler().sendMessage(controller.getHandler().obtainMessage(CameraController.MSG_REFRESH));
				}
				else {
					DiplomatLog.logDebug("Diplo/C/CLC", "failed ping!");
					controller.getHandler().sendMessage(controller.getHandler().obtainMessage(CameraController.MSG_SHOW_ERROR, "Your camera isn't available right now"));
				}

			}else{
				DiplomatLog.logDebug("Diplo/Dlink", "failed isReachable: "+ localIp);
				controller.getHandler().sendMessage(controller.getHandler().obtainMessage(CameraController.MSG_SHOW_ERROR, "Your camera isn't available right now"));
			}
		}
		catch (IOException e)
		{
			// An IOException sends the error message, like a failed probe.
			e.printStackTrace();
			controller.getHandler().sendMessage(controller.getHandler().obtainMessage(CameraController.MSG_SHOW_ERROR, "Your camera isn't available right now"));
		}

		// The result is always null; outcomes travel only as handler messages.
		return null;
	}
}
