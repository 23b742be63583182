/*
 * Switches an on/off outlet by turning a level into a request sent through ConnectWaitTask.
 * isConnected() chooses between a set-value request and a set-state request that holds powerState.
 * requestInitialState feeds the model's stored value, or its stored powerState, back through
 * setLevel.
 */
package com.obberex.diplomat.commands;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.b.a.callbacks.ExtendedLevelCallbacks;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.commands2.DeviceStateDocument;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONException;

/**
 * Implements all the available logic for a basic on/off device.
 */
public class OutletControl extends BaseDevice implements ExtendedLevelCallbacks {

	/**
	 * Base constructor. 
	 * @param model: Physical Container for the model.
	 * @param scope: The current connection scope
	 */
	public OutletControl(ObberexJsonObject model, ConnectionScope scope) {
		super(model, scope);
	}

	@Override
	public void setLevel(int level, MultiListener listener) {
		if (isConnected()) {
			Message2 msg = RequestFactory.createDeviceSetValueRequest();
			msg.putBodyValue("id", model.get("id"));
			msg.putBodyValue("value", level);

			new ConnectWaitTask(DiplomatApplication.getInstance(), msg, listener).execute();
		} else {
			// This starts from the extended model's stored document, so its other entries go out
			// with the new powerState. Levels below 1 mean "off".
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
				// A JSON failure is logged with the exception and posted as false; no toast is
				// shown.
				DiplomatLog.logException("Diplo/ROC/sV/", "Could not set power level on remote copy of outlet", e);
				postCallback(listener, false);
			}
		}
	}

	@Override
	public void requestInitialState() {
		if (isConnected()) {
			setLevel(model.getInteger("value"), null);
		} else {
			// The stored powerState picks the level: "on" gives setLevel(100), and anything else,
			// a missing value included, gives setLevel(0), which sends "off" because 0 is below 1.
			String powerState = (String) getExtendedModel().getDeviceStateDoc().getState("powerState");
			if ("on".equals(powerState)) {
				setLevel(100, null);
			} else {
				setLevel(0, null);
			}
		}
	}

}
