/*
 * Connects to a camera by building a stream URL from its device state. connect posts MSG_CLOSED to
 * the handler, then fetches the device's network info; CameraInfoCallback passes the answer to a
 * StreamUrlCallback, which reads credentials through loadCredentials, fills in the local or remote
 * URL template and posts MSG_URL. setHandler must be called before connect or disconnect, since
 * both use the handler directly.
 */
package com.obberex.diplomat.camera;

import com.obberex.diplomat.callbacks2.DualListener;
import com.obberex.diplomat.commands2.DeviceStateDocument;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.security.NetworkInfoHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class CameraConnection extends BaseCameraConnection {
	Device camera;
	String username, password;
	public CameraConnection(Device camera) {
		this.camera = camera;
	}
	
	@Override
	public void connect() {
		getHandler().sendMessage(getHandler().obtainMessage(MSG_CLOSED));
		requestInfo(new StreamUrlCallback(this));
	}

	@Override
	public void disconnect() {
		getHandler().removeMessages(MSG_CANCEL_TIMEOUT);
		setConnected(false);
	}

	/**
	 * Scans the configuration array of name/value objects. A later entry with the same name
	 * overwrites an earlier one, and the fields keep their old values when the document or array
	 * is absent.
	 */
	final void loadCredentials() {
		DeviceStateDocument doc = camera.getDeviceStateDoc();
		if (doc != null) {
			JSONArray conf = doc.optJSONArray("configuration");
			if (conf != null) {
				try {
					for (int i = 0; i < conf.length(); i++) {
						JSONObject item = conf.optJSONObject(i);
						String name = item.optString("name");
						if (name .equals("username")) {
							username = item.optString("value");
						} else if (name.equals("password")) {
							password = item.optString("value");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void requestInfo(DualListener callback) {
		NetworkInfoHelper.fetchDeviceNetworkInfo(camera, new CameraInfoCallback(this, callback));
	}
}
