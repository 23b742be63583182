/*
 * Parses the text reply of the account service to find the controller's camera and copy its
 * connection details into controller.settings. The reply is split into lines: the first is either
 * an error containing Invalid, or a status line "success,N" followed by N comma-separated camera
 * lines. Each path sets controller.state: 4 when a line's second field matches the settings mac,
 * and -1 otherwise. Errors meant for the user are posted as MSG_ERROR with a text.
 */
package com.obberex.diplomat.camera;

import com.loopj.android.http.TextHttpResponseHandler;
import com.obberex.diplomat.security.DiplomatLog;

import org.apache.http.Header;
import org.json.JSONException;

class DLinkCredentialsHandler extends TextHttpResponseHandler {
	final DLinkCamera controller;
	DLinkCredentialsHandler (DLinkCamera controller) {
		super();
		this.controller = controller;
	}
	
	@Override
    public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
		DiplomatLog.logDebug("Diplo/DT/GATFD", "failed rest call: " + String.valueOf(statusCode));
		if (content != null) {
			DiplomatLog.logDebug("Diplo/DT/GATFD", "fail message: " + content);
		}
		// A failed request only marks failure; no message is posted to the handler.
		controller.state = -1;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
        String message=System.getProperty("line.separator");
        if (content==null || content.isEmpty()) {
        	DiplomatLog.logDebug("Diplo/DT/GATFD", "bad response from dlink");
        	controller.state = -1;
        } else {
        	// j[0] is the status line, and camera lines start at j[1].
        	String j[]=content.split(message);
        	if (j[0].contains("Invalid")) {
        		DiplomatLog.logDebug("Diplo/DT/GATFD", "Invalid something");
        		if (j[0].length()>0) {
        			DiplomatLog.logDebug("Diplo/DT/GATFD", "Invalid something is: " + j[0]);
        			controller.getHandler().sendMessage(controller.getHandler().obtainMessage(BaseCameraConnection.MSG_ERROR, "Please check your D-Link account credentials"));
        		}
        		controller.state = -1;
        	} else {
	        	String[] loginStatus = j[0].split(",");
	        	if (loginStatus[0].equals("success")) {
					Integer times = null;
					try {
						times = Integer.valueOf(loginStatus[1]);
					} catch (NumberFormatException e) {	
						DiplomatLog.logDebug("Diplo/DT/GATFD", "num cameras is bad");
						controller.getHandler().sendMessage(controller.getHandler().obtainMessage(BaseCameraConnection.MSG_ERROR, "Please check your D-Link account credentials"));
						controller.state = -1;
						return;
					}
					// Example: a first line of "success,0" reaches here and asks the user to set
					// up an account, while "success,2" scans j[1] and j[2].
					if (times == 0) {
						controller.getHandler().sendMessage(controller.getHandler().obtainMessage(BaseCameraConnection.MSG_ERROR, "Please set up a D-Link account for remote access"));
						controller.state = -1;
		        	} else {
			        	for (int i=0;i<times;i++) {
							String c[] = j[i+1].split(",");
							// Field layout by index: 0 number, 1 mac, 5 auth key, 6 local ip, 7
							// upnp ip, 8 upnp port, 11 online. Field 9 is posted as
							// MSG_SIGNAL_URL, while field 10 is stored under signal_url.
							if (c[1].equals(controller.settings.optString("mac"))) {
								// only the camera number is logged, the line holds the auth key
								DiplomatLog.logDebug("Diplo/DT:line", c[0]);
								try {
									controller.settings.putOpt("dlink_no", c[0]);
									controller.settings.putOpt("auth_key", c[5]);
									controller.settings.putOpt("local_ip", c[6]);
									controller.settings.putOpt("upnp_ip", c[7]);
									controller.settings.putOpt("signal_url", c[10]);
									controller.settings.putOpt("online", c[11]);
									controller.settings.putOpt("upnp_port", c[8]);
									controller.getHandler().sendMessage(controller.getHandler().obtainMessage(BaseCameraConnection.MSG_SIGNAL_URL, c[9]));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								DiplomatLog.logDebug("Diplo/DLC:credentials", controller.settings.optString("dlink_no"));
								controller.state = 4;
								return;
							}
			        	}
			        	// Reached only when none of the N camera lines matches the mac.
			        	controller.state = -1;
		        	}
				} else {
					DiplomatLog.logDebug("Diplo/DT/GATFD", "not success, but not invalid??: " + j[0]);
					controller.state = -1;
	        	}
        	}
		}
    }
	
}
