/*
 * Turns level, hue and saturation changes for a dimmable colour light into device requests sent
 * through ConnectWaitTask. For level changes, isConnected() picks the path: a set-value request
 * with the device id and the raw level, or a set-state request whose document holds powerState. A
 * JSON failure is logged and posted to the listener as false. requestInitialState sends the stored
 * state or the model's current value through these same paths.
 */
package com.obberex.diplomat.commands;

import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.b.a.callbacks.LevelCallbacks;
import com.obberex.diplomat.b.a.callbacks.LightCallbacks;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.commands2.DeviceStateDocument;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONException;

/**
 * Abstraction of a light that has controls for at least level, hue, and
 * saturation. This class has callbacks for all those functions implemented
 */
public class DimmableLight extends BaseDevice implements LightCallbacks, LevelCallbacks {

	/**
	 * Base constructor. 
	 * @param model: Physical Container for the model.
	 * @param scope: The current connection scope
	 */
	public DimmableLight(ObberexJsonObject model, ConnectionScope scope) {
		super(model, scope);
	}

	@Override
	public void setLightLevel(int level, MultiListener listener) {
		// On the connected path the level is sent unchanged, and no powerState is set.
		if (isConnected()) {
	    	Message2 msg = RequestFactory.createDeviceSetValueRequest();
			msg.putBodyValue("id", getDeviceId());
			msg.putBodyValue("value", level);
			new ConnectWaitTask(DiplomatApplication.getInstance(), msg, listener).execute();
		} else {
			try {
				// A new document is built here, so the request holds only powerLevel and
				// powerState.
				DeviceStateDocument doc = new DeviceStateDocument();
				doc.setStateValue(level, "powerLevel");

				// determine the command based on level.
				if (level < 1) {
					// Levels below 1, such as 0 or -5, map to "off", and 1 or more map to "on".
					// powerLevel keeps the raw number either way.
					doc.setStateValue("off", "powerState");
				} else {
					doc.setStateValue("on", "powerState");
				}
				Message2 msg = RequestFactory.createDeviceSetStateRequest(getDeviceId(), doc);

				new ConnectWaitTask(DiplomatApplication.getInstance(), msg, listener).execute();
			} catch (JSONException e) {
				DiplomatLog.logVerbose("Diplo/LC/SPL", "Error creating json to set light powerlevel to: " + level);
				Toast.makeText(DiplomatApplication.getInstance(), R.string.device_lights_unable_to_change,
						Toast.LENGTH_LONG).show();
				postCallback(listener, false);
			}
		}
	}
	
	@Override
	public void setLightHue(int hue, MultiListener listener) {
		// Hue is sent only when isConnected() is false. Otherwise the listener gets false at once
		// and no request is made.
		if (!isConnected()) {
			DeviceStateDocument doc = new DeviceStateDocument();
	    	try {
				// The hue is nested under color, hs, hue, and the id is read straight from the
				// model's id field.
				doc.setStateValue(hue, "color", "hs", "hue");
	    		Message2 msg = RequestFactory.createDeviceSetStateRequest(model.getInteger("id"), doc);
	    		new ConnectWaitTask(DiplomatApplication.getInstance(), msg, listener).execute();
	    	} catch (JSONException e) {
	    		DiplomatLog.logDebug("Diplo/LVF/HLDV/OStopTT/", "Error creating JSON for hue change");
				Toast.makeText(DiplomatApplication.getInstance(), R.string.device_lights_unable_to_change,
						Toast.LENGTH_LONG).show();
				postCallback(listener, false);
	    	}
		} else {
			postCallback(listener, false);
		}
	}

	@Override
	public void setLightSaturation(float saturation, MultiListener listener) {
		DeviceStateDocument doc = new DeviceStateDocument();
    	try {
			// Saturation goes out as a set-state request whatever the connection state.
			doc.setStateValue(saturation, "color", "hs", "sat");
    		Message2 msg = RequestFactory.createDeviceSetStateRequest(model.getInteger("id"), doc);
    		new ConnectWaitTask(DiplomatApplication.getInstance(), msg, listener).execute();
    	} catch (JSONException e) {
    		DiplomatLog.logDebug("Diplo/LVF/HLDV/OStopTT/", "Error creating JSON for color saturation change");
			Toast.makeText(DiplomatApplication.getInstance(), R.string.device_lights_unable_to_change,
					Toast.LENGTH_LONG).show();
			postCallback(listener, false);
    	}
	}

	@Override
	public void setLevel(int level, MultiListener listener) {
		if (isConnected()) {
	    	Message2 msg = RequestFactory.createDeviceSetValueRequest();
			// This is the same path as setLightLevel, but the id is the raw model field rather
			// than getDeviceId().
			msg.putBodyValue("id", model.get("id"));
			msg.putBodyValue("value", level);

			new ConnectWaitTask(DiplomatApplication.getInstance(), msg, listener).execute();
		} else {
			// This starts from the extended model's stored document, not a new one, so any other
			// state in it is sent along with powerState.
			DeviceStateDocument doc = getExtendedModel().getDeviceStateDoc();
			try {
				if (level < 1) {
					doc.setStateValue("off", "powerState");
				} else {
					doc.setStateValue("on", "powerState");
				}
				Message2 msg = RequestFactory.createDeviceSetStateRequest(getDeviceId(), doc);

				new ConnectWaitTask(DiplomatApplication.getInstance(), msg, listener).execute();
			} catch (JSONException e) {
				// Unlike the light setters, this failure shows no toast. It is only logged with
				// the exception and posted as false.
				DiplomatLog.logException("Diplo/ROC/sV/", "Could not set power level on remote copy of outlet", e);
				postCallback(listener, false);
			}
		}
	}

	@Override
	public void requestInitialState() {
		// When not connected, a Device model's stored state document is sent back with no
		// listener. Other model types send nothing.
		if (!isConnected()) {
			if (model instanceof Device) {
				Device deviceModel = (Device) model;
				DeviceStateDocument local_copy = deviceModel.getDeviceStateDoc();

				Message2 msg = RequestFactory.createDeviceSetStateRequest(deviceModel.getInteger("id"), local_copy);
				new ConnectWaitTask(DiplomatApplication.getInstance(), msg, null).execute();
			}
			return;
		}
		// When connected, the model's current value is sent again through setLevel's set-value
		// path.
		setLevel(model.getInteger("value"), null);
	}


}
