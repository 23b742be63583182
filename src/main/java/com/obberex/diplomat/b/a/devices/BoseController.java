/*
 * Drives a speaker device by writing values under the top-level "bose" key of its device state
 * document. Each setter takes the document, sets one child of "bose", stores the document back,
 * notifies listeners of "deviceStateDoc" and passes true to the listener. A JSONException logs a
 * warning and passes false instead. No connection check is made, and requestInitialState does
 * nothing.
 */
package com.obberex.diplomat.b.a.devices;

import com.obberex.diplomat.b.a.callbacks.BoseCallbacks;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.commands2.DeviceStateDocument;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONException;

public class BoseController extends BaseDevice implements BoseCallbacks {

    public BoseController(ObberexJsonObject model, ConnectionScope connection){
        super(model, connection);
    }

    @Override
    public void setBoseVolume(int volume, MultiListener listener) {
        // send off a new state document
        DeviceStateDocument state = getExtendedModel().getDeviceStateDoc();
        try {
            // For example, setBoseVolume(40) writes 40 at bose, volume. Unlike the audio
            // receiver's volume, there is no trailing value key.
            state.setStateValue(volume, "bose", "volume");
            getExtendedModel().setDeviceStateDoc(state);
            getExtendedModel().getHeader().notifyListeners("deviceStateDoc");
            postCallback(listener, true);
        } catch (JSONException e) {
            DiplomatLog.logWarning("Diplo/LAVC/SV", "couldn't set the volume, bad json!");
            postCallback(listener, false);
        }
    }

    @Override
    public void setBoseCommand(String command, MultiListener listener) {
        DeviceStateDocument state = getExtendedModel().getDeviceStateDoc();
        try {
            // The command string is stored as given under bose, command, and this method does no
            // validation.
            state.setStateValue(command, "bose", "command");
            getExtendedModel().setDeviceStateDoc(state);
            getExtendedModel().getHeader().notifyListeners("deviceStateDoc");
            postCallback(listener, true);
        } catch (JSONException e) {
            DiplomatLog.logWarning("Diplo/LAVC/SV", "couldn't set the command, bad json!");
            postCallback(listener, false);
        }
    }

    @Override
    public void setBosePreset(String preset, MultiListener listener) {
        DeviceStateDocument state = getExtendedModel().getDeviceStateDoc();
        try {
            // The preset is written to the key selectedPreset under bose.
            state.setStateValue(preset, "bose", "selectedPreset");
            getExtendedModel().setDeviceStateDoc(state);
            getExtendedModel().getHeader().notifyListeners("deviceStateDoc");
            postCallback(listener, true);
        } catch (JSONException e) {
            DiplomatLog.logWarning("Diplo/LAVC/SV", "couldn't set the preset, bad json!");
            postCallback(listener, false);
        }
    }

    @Override
    public void setBosePowerState(boolean state, MultiListener listener) {
        // Named localState because the parameter state already holds the boolean power value.
        DeviceStateDocument localState = getExtendedModel().getDeviceStateDoc();
        try {
            // Power is a boolean here, whereas AudioReceiverController writes the strings "on" and
            // "off" to powerState.
            localState.setStateValue(state, "bose", "powerState");
            getExtendedModel().setDeviceStateDoc(localState);
            getExtendedModel().getHeader().notifyListeners("deviceStateDoc");
            postCallback(listener, true);
        } catch (JSONException e) {
            DiplomatLog.logWarning("Diplo/LAVC/SV", "couldn't set powerstate on, bad json!");
            postCallback(listener, false);
        }
    }
    @Override
    public void requestInitialState() {
        return; //no-op
    }
}
