/*
 * Builds the camera's stream URL from its device state, posts it as MSG_URL to the connection's
 * handler, then marks the connection connected. onPrimary reads the camera/localAccess entries and
 * onSecondary the camera/remoteAccess entries. Both fill in the videoURLTemplate placeholders {ip}
 * and {port}, then {username} and {password}.
 */
package com.obberex.diplomat.camera;

import com.obberex.diplomat.callbacks2.DualListener;
import com.obberex.diplomat.security.DiplomatLog;

class StreamUrlCallback implements DualListener {
	final CameraConnection connection;
	StreamUrlCallback(CameraConnection connection) {
		this.connection = connection;
	}
	
	@Override
	public void onPrimary() {
			String url = null;
			// copy of the URL without the credentials filled in, for logging
			String loggedUrl = null;
			try {
				// Refreshes username and password from the device state before they are
				// substituted; values from an earlier load stay if the document no longer has
				// them.
				connection.loadCredentials();
				String ip = (String) connection.camera.getDeviceStateDoc().getState(new String[]{"camera", "localAccess", "ip"});
				// toString accepts a port stored as either a number or a string.
				String port = connection.camera.getDeviceStateDoc().getState(new String[]{"camera", "localAccess", "port"}).toString();
				url = (String) connection.camera.getDeviceStateDoc().getState(new String[]{"camera", "localAccess", "videoURLTemplate"});
				loggedUrl = url;
				DiplomatLog.logDebug("CamDebugLocal", port.getClass().toString());
				url = url.replace("{ip}", ip);
				url = url.replace("{port}", port);
				loggedUrl = url;
				if (connection.username != null && connection.password != null) {
					url = url.replace("{username}", connection.username);
					url = url.replace("{password}", connection.password);
				} else {
					// no credentials: drop the user info part of the URL
					url = url.replace("{username}:{password}@", "");
				}
			} catch (Exception e){
				// Any failure, such as a missing state entry, returns before MSG_URL is posted, so
				// the connected flag is left unchanged.
				e.printStackTrace();
				return;
			}
			DiplomatLog.logDebug("The Local camera URL: ", loggedUrl);
			connection.getHandler().sendMessage(connection.getHandler().obtainMessage(BaseCameraConnection.MSG_URL, url));
			connection.setConnected(true);
	}
	
	@Override
	public void onSecondary() {
		String url = null;
		// copy of the URL without the credentials filled in, for logging
		String loggedUrl = null;
		try {
			connection.loadCredentials();
			// Same steps as onPrimary, but using the remoteAccess entries.
			String ip = (String) connection.camera.getDeviceStateDoc().getState(new String[]{"camera", "remoteAccess", "ip"});
			String port = connection.camera.getDeviceStateDoc().getState(new String[]{"camera", "remoteAccess", "port"}).toString();
			url = (String) connection.camera.getDeviceStateDoc().getState(new String[]{"camera", "remoteAccess", "videoURLTemplate"});
			loggedUrl = url;
			DiplomatLog.logDebug("CamDebugRemote", port.getClass().toString());
			
			url = url.replace("{ip}", ip);
			url = url.replace("{port}", port);
			loggedUrl = url;
			if (connection.username != null && connection.password != null) {
				url = url.replace("{username}", connection.username);
				url = url.replace("{password}", connection.password);
			} else {	
				// no credentials: drop the user info part of the URL
				url = url.replace("{username}:{password}@", "");
			}
		} catch (Exception e){
			e.printStackTrace();
			return;
		}
		DiplomatLog.logDebug("The Remote camera URL: ", loggedUrl);
		connection.getHandler().sendMessage(connection.getHandler().obtainMessage(BaseCameraConnection.MSG_URL, url));
		connection.setConnected(true);
	}
}
