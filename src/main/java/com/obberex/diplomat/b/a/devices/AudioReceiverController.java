/*
 * Controls an audio receiver only by editing its device state document. Every setter takes the
 * document from the extended model, writes one value under a key sequence, stores the document
 * back, notifies header listeners of "deviceStateDoc" and passes true to the listener. If the JSON
 * write throws, a warning is logged and false is passed instead. No method checks isConnected(),
 * so the same path runs whether or not the device is connected, and requestInitialState does
 * nothing.
 */
package com.obberex.diplomat.b.a.devices;

import com.obberex.diplomat.b.a.callbacks.VolumeCallbacks;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.commands2.DeviceStateDocument;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONException;

/**
 * Implements every VolumeCallbacks method with one pattern. Each setter differs only in the value
 * it writes and the keys it writes it under.
 */
public class AudioReceiverController extends BaseDevice implements VolumeCallbacks {

    public AudioReceiverController(ObberexJsonObject model, ConnectionScope connection){
        super(model, connection);
    }

    @Override
    public void setVolume(int volume, MultiListener listener) {
        // send off a new state document
        DeviceStateDocument state = getExtendedModel().getDeviceStateDoc();
        try {
            // Passes the keys volume, volume, value, so setVolume(30) stores 30 at that entry.
            // setMaxVolume and setMute also write beneath the same top-level "volume" key.
            state.setStateValue(volume, "volume", "volume", "value");
            // The edited document is stored before listeners are notified, so the notification
            // follows the store.
            getExtendedModel().setDeviceStateDoc(state);
            getExtendedModel().getHeader().notifyListeners("deviceStateDoc");
            postCallback(listener, true);
        } catch (JSONException e) {
            // Every warning in this class uses this same tag, and so do BoseController and
            // SecurityController, so only the message text shows which setter failed.
            DiplomatLog.logWarning("Diplo/LAVC/SV", "couldn't set the volume, bad json!");
            postCallback(listener, false);
        }
    }

    @Override
    public void setFavorite(String value, MultiListener listener) {
        DeviceStateDocument state = getExtendedModel().getDeviceStateDoc();
        try {
            // The favorite string is stored as given under favorite, value, and is not checked
            // against any list.
            state.setStateValue(value, "favorite", "value");
            getExtendedModel().setDeviceStateDoc(state);
            getExtendedModel().getHeader().notifyListeners("deviceStateDoc");
            postCallback(listener, true);
        } catch (JSONException e) {
            DiplomatLog.logWarning("Diplo/LAVC/SV", "couldn't set favorite, bad json!");
            postCallback(listener, false);
        }
    }

    @Override
    public void setSource(String value, MultiListener listener) {
        DeviceStateDocument state = getExtendedModel().getDeviceStateDoc();
        try {
            // The source string goes under source, value, with the same structure as favorite and
            // playState.
            state.setStateValue(value, "source", "value");
            getExtendedModel().setDeviceStateDoc(state);
            getExtendedModel().getHeader().notifyListeners("deviceStateDoc");
            postCallback(listener, true);
        } catch (JSONException e) {
            DiplomatLog.logWarning("Diplo/LAVC/SV", "couldn't set source, bad json!");
            postCallback(listener, false);
        }
    }

    @Override
    public void setPowerOn(MultiListener listener) {
        DeviceStateDocument state = getExtendedModel().getDeviceStateDoc();
        try {
            // Power is written as the string "on" at the top-level powerState key, not as a
            // boolean. setPowerOff writes "off" to the same key.
            state.setStateValue("on", "powerState");
            getExtendedModel().setDeviceStateDoc(state);
            getExtendedModel().getHeader().notifyListeners("deviceStateDoc");
            postCallback(listener, true);
        } catch (JSONException e) {
            DiplomatLog.logWarning("Diplo/LAVC/SV", "couldn't set powerstate on, bad json!");
            postCallback(listener, false);
        }
    }

    @Override
    public void setPowerOff(MultiListener listener) {
        DeviceStateDocument state = getExtendedModel().getDeviceStateDoc();
        try {
            // Matches setPowerOn except for the value, so switching power flips only this one
            // string.
            state.setStateValue("off", "powerState");
            getExtendedModel().setDeviceStateDoc(state);
            getExtendedModel().getHeader().notifyListeners("deviceStateDoc");
            postCallback(listener, true);
        } catch (JSONException e) {
            DiplomatLog.logWarning("Diplo/LAVC/SV", "couldn't set powerstate off, bad json!");
            postCallback(listener, false);
        }
    }

    @Override
    public void setPlayState(String playstate, MultiListener listener) {
        DeviceStateDocument state = getExtendedModel().getDeviceStateDoc();
        try {
            // The play state is stored unchanged under playState, value, with no check against a
            // fixed set of states.
            state.setStateValue(playstate, "playState", "value");
            getExtendedModel().setDeviceStateDoc(state);
            getExtendedModel().getHeader().notifyListeners("deviceStateDoc");
            postCallback(listener, true);
        } catch (JSONException e) {
            DiplomatLog.logWarning("Diplo/LAVC/SV", "couldn't set play state, bad json!");
            postCallback(listener, false);
        }
    }

    @Override
    public void setMute(boolean mute, MultiListener listener) {
        DeviceStateDocument state = getExtendedModel().getDeviceStateDoc();
        try {
            // Mute is a boolean written under volume, mute, with no trailing value key, unlike
            // volume and maxVolume.
            state.setStateValue(mute, "volume", "mute");
            getExtendedModel().setDeviceStateDoc(state);
            getExtendedModel().getHeader().notifyListeners("deviceStateDoc");
            postCallback(listener, true);
        } catch (JSONException e) {
            DiplomatLog.logWarning("Diplo/LAVC/SV", "couldn't set it to mute, bad json!");
            postCallback(listener, false);
        }
    }

    @Override
    public void setMaxVolume(int maxVolume, MultiListener listener)  {
        DeviceStateDocument state = getExtendedModel().getDeviceStateDoc();
        try {
            // The maximum is written as given. Nothing here compares it with the current volume or
            // clamps either value.
            state.setStateValue(maxVolume, "volume", "maxVolume", "value");
            getExtendedModel().setDeviceStateDoc(state);
            getExtendedModel().getHeader().notifyListeners("deviceStateDoc");
            postCallback(listener, true);
        } catch (JSONException e) {
            DiplomatLog.logWarning("Diplo/LAVC/SV", "couldn't set maxvolume, bad json!");
            postCallback(listener, false);
        }
    }

    @Override
    public void requestInitialState() {
        return; //no-op
    }
}
