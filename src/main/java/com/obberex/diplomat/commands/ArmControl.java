/*
 * Sends alarm arm-state changes as a set-state request built from a new state document and run by
 * ConnectWaitTask, which reports to the caller's listener. If building the JSON fails,
 * setKeypadArm logs the failure, shows a toast and posts false to the listener, so the caller
 * still gets a result although nothing was sent. requestInitialState sends nothing.
 */
package com.obberex.diplomat.commands;

import android.widget.Toast;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.b.a.callbacks.KeypadCallbacks;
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
 * Control for alarms to change arm state. Pretty much only has keypad callback implemented
 */
public class ArmControl extends BaseDevice implements KeypadCallbacks {

	/**
	 * Constructor for this device.
	 * @param source: The model
	 * @param scope: The current connection scope
	 */
	public ArmControl(ObberexJsonObject source, ConnectionScope scope) {
		super(source, scope);
	}

	@Override
	public void setKeypadArm(String arm, String code, MultiListener listener) {
		DeviceStateDocument doc = new DeviceStateDocument();

		try {
			// The keypad code is optional: a null code leaves keypadCode out, and only armButton
			// is sent.
			if (code != null) {
				doc.setStateValue(code, "keypadCode", "value");
			}
			doc.setStateValue(arm, "armButton", "value");
			Message2 msg = RequestFactory.createDeviceSetStateRequest(getDeviceId(), doc);

			new ConnectWaitTask(DiplomatApplication.getInstance(), msg, listener).execute();

		} catch (JSONException e) {
			DiplomatLog.logWarning("Diplo/LAVC/SV", "couldn't set the keypad value, bad json!");
			Toast.makeText(DiplomatApplication.getInstance(), "Failed to send the command. Please try again later.", Toast.LENGTH_LONG).show();
			postCallback(listener, false);
		}
	}

	@Override
	public void requestInitialState() {
		// nothing to request
	}
}
