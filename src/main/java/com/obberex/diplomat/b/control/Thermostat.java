/*
 * Edits a thermostat's local state document and sends each edit with sendUpdate: named set points,
 * system mode, energy save, fan mode and away mode. Mode "NC" removes systemMode and setPoints
 * from the document and keeps the set points in pendingSetPoints. Any other mode puts them back
 * and sets systemMode. fillDefaults gives a new document mode "NC" and a copy of the set points
 * held by DeviceManager for the same device id.
 */
package com.obberex.diplomat.b.control;

import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.b.a.callbacks.ValueCallbacks;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;
import com.obberex.diplomat.sync.DeviceManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Thermostat extends BaseDevice implements ValueCallbacks {

	/**
	 * Null except while mode is "NC"; it then holds one entry, "setPoints", with the set points
	 * from before the first "NC".
	 */
	private Map<String, JSONObject> pendingSetPoints;
	
	public Thermostat(ObberexJsonObject model, ConnectionScope mode) {
		super(model, mode);
	}

	@Override
	public void requestInitialState() {
		sendStateUpdate(true, null);
	}

	@Override
	public void setIntValue(int temp, String setPoint, MultiListener callback) {
		if (setPoint == null){
			callback.onUpdate();
		} else {
			getLocalDocument().setStateValue(temp, "setPoints", setPoint, "degrees");
			sendUpdate(callback);
		}
	}
	
	@Override
	public void setFloatValue(float temp, String setPoint, MultiListener callback) {
		if (setPoint == null){
			callback.onUpdate();
		} else {
			getLocalDocument().setStateValue(temp, "setPoints", setPoint, "degrees");
			sendUpdate(callback);
		}
	}
	
	@Override
	public void setStringValue(String mode, MultiListener callback) {
		if (mode == null){
			callback.onUpdate();
		} else {
			try {
				// "NC" drops mode and set points from the update; the set points are kept to restore later
				if (mode.equals("NC")) {
					// The set points are saved only on the first "NC": a second "NC" would find
					// setPoints already removed and would otherwise overwrite the saved copy with
					// that missing value.
					if (pendingSetPoints == null) {
						pendingSetPoints = new HashMap<String, JSONObject>();
						pendingSetPoints.put("setPoints", (JSONObject)getLocalDocument().getStateValue("setPoints"));
					}
					getLocalDocument().removeState("systemMode");
					getLocalDocument().removeState("setPoints");
				} else {
					if (pendingSetPoints != null) {
						// The saved set points go back before systemMode is set, and the saved
						// copy is then dropped.
						getLocalDocument().setStateValue(pendingSetPoints.get("setPoints"), "setPoints");
					}
					getLocalDocument().setStateValue(mode, "systemMode");
					pendingSetPoints = null;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The update is sent even after a JSONException, so whatever part of the edit
			// succeeded is still sent.
			sendUpdate(callback);
		}
		
	}

	@Override
	public void setBooleanValue(boolean on, MultiListener callback) {
		getLocalDocument().setStateValue(on, "energySave");
		sendUpdate(callback);
	}
	
	@Override
	protected void fillDefaults() {
		try {
			Device devRef = (Device) DeviceManager.getInstance().getDevices().getById(extendedModel.getId());
			if (localDocument.getStateValue("systemMode") == null) {
				localDocument.setStateValue("NC", "systemMode");
			}
			if (localDocument.getStateValue("setPoints") == null) {
				localDocument.setStateValue(new JSONObject(devRef.getDeviceStateInfo().getStateValue("setPoints").toString()), "setPoints");
			}
		} catch (JSONException e) {
			DiplomatLog.logDebug("Diplo/DC/checkAndFillLocalDeviceDoc", e.toString());
		}
	}

	@Override
	public void setTextValue(String mode, MultiListener callback) {
		getLocalDocument().setStateValue(mode, "fanMode");
		sendUpdate(callback);
	}

	@Override
	public void setRawValue(String mode, MultiListener callback) {
		getLocalDocument().setStateValue(mode, "awayMode");
		sendUpdate(callback);
	}
}
