/*
 * Sends speaker commands as set-state requests whose values all sit under one shared top-level
 * key. Each setter writes one value, or two for a preset, into a new state document, has
 * RequestFactory address it to getDeviceId, and runs it on a ConnectWaitTask holding the caller's
 * listener. If building the document throws JSONException, the setter logs a warning, shows a long
 * toast and reports false instead of sending. requestInitialState resends the extended model's
 * stored state document and passes no listener. Selecting a preset also sets power on within the
 * same request.
 */
package com.obberex.diplomat.commands;

import android.widget.Toast;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.b.a.callbacks.BoseCallbacks;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.commands2.DeviceStateDocument;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONException;

public class SpeakerCommand extends BaseDevice implements
        BoseCallbacks {


    public SpeakerCommand(ObberexJsonObject device, ConnectionScope iScope) {
        super(device, iScope);
    }

    /**
     * Sends the device's current state document back as a set-state request.
     */
    @Override
    public void requestInitialState() {
    	// A null listener, so the result of this resend reaches no caller.
    	Message2 msg = RequestFactory.createDeviceSetStateRequest(
                    this.getDeviceId(), getExtendedModel().getDeviceStateDoc());
        ConnectWaitTask register = new ConnectWaitTask(
               DiplomatApplication.getInstance(), msg, null);
            register.execute();
    }

	@Override
	public void setBoseVolume(int volume, MultiListener listener) {
        DeviceStateDocument devStateDoc = new DeviceStateDocument();
        try {
            // The volume is written as given, with no range check here.
            devStateDoc.setStateValue(volume, "bose", "volume");
            Message2 msg = RequestFactory.createDeviceSetStateRequest(
                    this.getDeviceId(), devStateDoc);
            ConnectWaitTask mt = new ConnectWaitTask(
                    DiplomatApplication.getInstance(), msg, listener);
            // The listener is handed to the task, so on success this method posts no callback
            // itself.
            mt.execute();
        } catch (JSONException e) {
            DiplomatLog.logWarning("Diplo/LAVC/SV",
                    "couldn't set the volume, bad json!");
	    	Toast.makeText(DiplomatApplication.getInstance(),
	    			"Unable to set the volume at the moment. Please try again later.",
	    			Toast.LENGTH_LONG).show();
	        // Reports failure so the listener still gets an answer when nothing was sent.
	        postCallback(listener, false);
        }
	}

	@Override
	public void setBoseCommand(String command, MultiListener listener) {
        DeviceStateDocument devStateDoc = new DeviceStateDocument();
        try {
            // The command string is sent unchanged; which commands are valid is not checked here.
            devStateDoc.setStateValue(command, "bose", "command");
            Message2 msg = RequestFactory.createDeviceSetStateRequest(
                    this.getDeviceId(), devStateDoc);
            ConnectWaitTask mt = new ConnectWaitTask(
                    DiplomatApplication.getInstance(), msg, listener);
            mt.execute();
        } catch (JSONException e) {
            DiplomatLog.logWarning("Diplo/LAVC/SV",
                    "couldn't set the command, bad json!");
	    	Toast.makeText(DiplomatApplication.getInstance(),
	    			"Unable to send the command at the moment. Please try again later.",
	    			Toast.LENGTH_LONG).show();
	        postCallback(listener, false);
        }
	}

	@Override
	public void setBosePreset(String preset, MultiListener listener) {
        DeviceStateDocument devStateDoc = new DeviceStateDocument();
        try {
            // Power and preset go in the same document, so one request both powers the speaker on
            // and selects the preset; if the second write throws, the catch runs and neither value
            // is sent.
            devStateDoc.setStateValue(true, "bose", "powerState");
            devStateDoc.setStateValue(preset, "bose", "selectedPreset");
            Message2 msg = RequestFactory.createDeviceSetStateRequest(
                    this.getDeviceId(), devStateDoc);
            ConnectWaitTask mt = new ConnectWaitTask(
                    DiplomatApplication.getInstance(), msg, listener);
            mt.execute();
        } catch (JSONException e) {
            DiplomatLog.logWarning("Diplo/LAVC/SV",
                    "couldn't set the preset, bad json!");
	    	Toast.makeText(DiplomatApplication.getInstance(),
	    			"Unable to set the preset at the moment. Please try again later.",
	    			Toast.LENGTH_LONG).show();
	        postCallback(listener, false);
        }
	}

	@Override
	public void setBosePowerState(boolean on, MultiListener listener) {
        DeviceStateDocument devStateDoc = new DeviceStateDocument();
        try {
            // Writes the same powerState key that the preset setter forces to true, here taking
            // either value from the caller.
            devStateDoc.setStateValue(on, "bose", "powerState");
            Message2 msg = RequestFactory.createDeviceSetStateRequest(
                    this.getDeviceId(), devStateDoc);
            ConnectWaitTask mt = new ConnectWaitTask(
                    DiplomatApplication.getInstance(), msg, listener);
            mt.execute();
        } catch (JSONException e) {
            DiplomatLog.logWarning("Diplo/LAVC/SV",
                    "couldn't set the powerState, bad json!");
	    	Toast.makeText(DiplomatApplication.getInstance(),
	    			"Unable to set the power state at the moment. Please try again later.",
	    			Toast.LENGTH_LONG).show();
	        // Reports failure after the log and toast, as every setter in this class does.
	        postCallback(listener, false);
        }
	}
	
}
