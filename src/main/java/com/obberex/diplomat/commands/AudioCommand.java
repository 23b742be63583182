/*
 * Turns volume-style actions into set-state requests for one device. Each setter puts the single
 * changed value at a nested key path in a new DeviceStateDocument, has RequestFactory wrap it in a
 * message for getDeviceId, and runs that message on a ConnectWaitTask that holds the caller's
 * listener. If building the document throws JSONException, the setter instead logs a warning,
 * shows a long toast and reports false through postCallback. requestInitialState sends the model's
 * whole stored state document rather than one value, and passes no listener.
 */
package com.obberex.diplomat.commands;

import android.widget.Toast;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.b.a.callbacks.VolumeCallbacks;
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

public class AudioCommand extends BaseDevice implements
        VolumeCallbacks {

    public AudioCommand(ObberexJsonObject device, ConnectionScope iScope) {
        super(device, iScope);
    }

    /**
     * Sends the device's current state document back as a set-state request.
     */
    @Override
    public void requestInitialState() {
        // The model must be a Device here, not just an ObberexJsonObject, or the cast throws.
        Device dev = (Device) model;
        DeviceStateDocument devStateDoc = dev.getDeviceStateDoc();
        Message2 msg = RequestFactory.createDeviceSetStateRequest(
                dev.getInteger("id"), devStateDoc);
        // With a null listener, no caller hears how this request turns out.
        ConnectWaitTask register = new ConnectWaitTask(
                DiplomatApplication.getInstance(), msg, null);
        register.execute();
    }

    // VolumeCallbacks.setVolume
    @Override
    public void setVolume(int volume, MultiListener listener) {
        // A new document rather than the stored one from getDeviceStateDoc, so the request carries
        // only the value set below.
        DeviceStateDocument devStateDoc = new DeviceStateDocument();
        try {
            // The trailing strings are the key path for the value: volume, then volume, then
            // value.
            devStateDoc.setStateValue(volume, "volume", "volume", "value");
            Message2 msg = RequestFactory.createDeviceSetStateRequest(
                    this.getDeviceId(), devStateDoc);
            // The listener goes to the task, so on this path the method posts no callback itself
            // and the task must report the outcome.
            ConnectWaitTask mt = new ConnectWaitTask(
                    DiplomatApplication.getInstance(), msg, listener);
            mt.execute();
        } catch (JSONException e) {
            // Reached only if setStateValue throws; the request is never sent in that case.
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
    public void setPowerOn(MultiListener listener) {
        DeviceStateDocument devStateDoc = new DeviceStateDocument();
        try {
            // Power is the string "on" under the single key powerState, with no nested value key.
            devStateDoc.setStateValue("on", "powerState");
            Message2 msg = RequestFactory.createDeviceSetStateRequest(
                    this.getDeviceId(), devStateDoc);
            ConnectWaitTask mt = new ConnectWaitTask(
                    DiplomatApplication.getInstance(), msg, listener);
            mt.execute();
        } catch (JSONException e) {
            DiplomatLog.logWarning("Diplo/LAVC/SV",
                    "couldn't set powerstate on, bad json!");
	    	Toast.makeText(DiplomatApplication.getInstance(),
	    			"Unable to turn it on at the moment. Please try again later.",
	    			Toast.LENGTH_LONG).show();
	        postCallback(listener, false);
        }
    }

    @Override
    public void setPowerOff(MultiListener listener) {
        DeviceStateDocument devStateDoc = new DeviceStateDocument();
        try {
            // Differs from setPowerOn only in the string "off" and the failure messages.
            devStateDoc.setStateValue("off", "powerState");
            Message2 msg = RequestFactory.createDeviceSetStateRequest(
                    this.getDeviceId(), devStateDoc);
            ConnectWaitTask mt = new ConnectWaitTask(
                    DiplomatApplication.getInstance(), msg, listener);
            mt.execute();
        } catch (JSONException e) {
            DiplomatLog.logWarning("Diplo/LAVC/SV",
                    "couldn't set powerstate off, bad json!");
	    	Toast.makeText(DiplomatApplication.getInstance(),
	    			"Unable to turn it off at the moment. Please try again later.",
	    			Toast.LENGTH_LONG).show();
	        postCallback(listener, false);
        }
    }

    @Override
    public void setFavorite(String favorite, MultiListener listener) {
        DeviceStateDocument devStateDoc = new DeviceStateDocument();
        try {
            // The favorite string is stored under favorite, then value, as given, with no check of
            // its content.
            devStateDoc.setStateValue(favorite, "favorite", "value");
            Message2 msg = RequestFactory.createDeviceSetStateRequest(
                    this.getDeviceId(), devStateDoc);
            ConnectWaitTask mt = new ConnectWaitTask(
                    DiplomatApplication.getInstance(), msg, listener);
            mt.execute();
        } catch (JSONException e) {
            DiplomatLog.logWarning("Diplo/LAVC/SV",
                    "couldn't set favorite, bad json!");
	    	Toast.makeText(DiplomatApplication.getInstance(),
	    			"Unable to set favorite at the moment. Please try again later.",
	    			Toast.LENGTH_LONG).show();
	        postCallback(listener, false);
        }
    }

    @Override
    public void setSource(String source, MultiListener listener) {
        DeviceStateDocument devStateDoc = new DeviceStateDocument();
        try {
            // The source string is stored under source, then value, as given.
            devStateDoc.setStateValue(source, "source", "value");
            Message2 msg = RequestFactory.createDeviceSetStateRequest(
                    this.getDeviceId(), devStateDoc);
            ConnectWaitTask mt = new ConnectWaitTask(
                    DiplomatApplication.getInstance(), msg, listener);
            mt.execute();
        } catch (JSONException e) {
            DiplomatLog.logWarning("Diplo/LAVC/SV",
                    "couldn't set source, bad json!");
	    	Toast.makeText(DiplomatApplication.getInstance(),
	    			"Unable to set source at the moment. Please try again later.",
	    			Toast.LENGTH_LONG).show();
	        postCallback(listener, false);
        }
    }

	@Override
	public void setMaxVolume(int maxVolume, MultiListener listener) {
        DeviceStateDocument devStateDoc = new DeviceStateDocument();
        try {
            // Shares the volume branch with setVolume but ends at maxVolume, then value, so the
            // two are separate entries under the same parent key.
            devStateDoc.setStateValue(maxVolume, "volume", "maxVolume", "value");
            Message2 msg = RequestFactory.createDeviceSetStateRequest(
                    this.getDeviceId(), devStateDoc);
            ConnectWaitTask mt = new ConnectWaitTask(
                    DiplomatApplication.getInstance(), msg, listener);
            mt.execute();
        } catch (JSONException e) {
            DiplomatLog.logWarning("Diplo/LAVC/SV",
                    "couldn't set source, bad json!");
	    	Toast.makeText(DiplomatApplication.getInstance(),
	    			"Unable to set maxvalue at the moment. Please try again later.",
	    			Toast.LENGTH_LONG).show();
	        postCallback(listener, false);
        }
	}

	@Override
	public void setPlayState(String playState, MultiListener listener) {
        DeviceStateDocument devStateDoc = new DeviceStateDocument();
        try {
            // The play state string is stored under playState, then value, with no check against
            // allowed values.
            devStateDoc.setStateValue(playState, "playState", "value");
            Message2 msg = RequestFactory.createDeviceSetStateRequest(
                    this.getDeviceId(), devStateDoc);
            ConnectWaitTask mt = new ConnectWaitTask(
                    DiplomatApplication.getInstance(), msg, listener);
            mt.execute();
        } catch (JSONException e) {
            DiplomatLog.logWarning("Diplo/LAVC/SV",
                    "couldn't set source, bad json!");
	    	Toast.makeText(DiplomatApplication.getInstance(),
	    			"Unable to set play/pause at the moment. Please try again later.",
	    			Toast.LENGTH_LONG).show();
	        postCallback(listener, false);
        }
	}

	@Override
	public void setMute(boolean isMuted, MultiListener listener) {
        DeviceStateDocument devStateDoc = new DeviceStateDocument();
        try {
            // Mute is a boolean under volume, then mute, with no trailing value key, unlike volume
            // and maxVolume.
            devStateDoc.setStateValue(isMuted, "volume", "mute");
            Message2 msg = RequestFactory.createDeviceSetStateRequest(
                    this.getDeviceId(), devStateDoc);
            ConnectWaitTask mt = new ConnectWaitTask(
                    DiplomatApplication.getInstance(), msg, listener);
            mt.execute();
        } catch (JSONException e) {
            DiplomatLog.logWarning("Diplo/LAVC/SV",
                    "couldn't set source, bad json!");
	    	Toast.makeText(DiplomatApplication.getInstance(),
	    			"Unable to set mute state at the moment. Please try again later.",
	    			Toast.LENGTH_LONG).show();
	        postCallback(listener, false);
        }
	}

}
