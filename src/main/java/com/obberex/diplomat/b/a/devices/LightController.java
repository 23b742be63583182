/*
 * Sets a light's level, hue and saturation, choosing a path with isConnected(). When connected, a
 * level goes straight into the model's value field and "value" listeners are notified. When
 * disconnected, the device state document is edited, stored and announced as "deviceStateDoc". Hue
 * and saturation only work on the disconnected path and report false when connected. Offline,
 * setLightLevel also stores powerLevel, while setLevel only sets powerState; both derive
 * powerState from the level.
 */
package com.obberex.diplomat.b.a.devices;

import com.obberex.diplomat.b.a.callbacks.LightCallbacks;
import com.obberex.diplomat.b.a.callbacks.LevelCallbacks;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.commands2.DeviceStateDocument;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONException;

/**
 * LightCallbacks already extends LevelCallbacks, so naming LevelCallbacks again adds no methods.
 */
public class LightController extends BaseDevice implements LightCallbacks, LevelCallbacks {

    public LightController(ObberexJsonObject model, ConnectionScope connection){
        super(model, connection);
    }

    @Override
    public void setLightLevel(int level, MultiListener listener) {
        if (isConnected()) {
            model.put("value", level);
            model.getHeader().notifyListeners("value");
            // This connected branch posts to the listener without the null check that setLevel
            // uses.
            postCallback(listener, true);
        } else {
            // Do the update on the local document and send that off
            DeviceStateDocument state = getExtendedModel().getDeviceStateDoc();
            try {
                // Stores the raw level as powerLevel, then derives powerState: below 1 gives
                // "off", 1 or more gives "on". So 0 becomes off, 1 becomes on, and 75 becomes on
                // with powerLevel 75.
                state.setStateValue(level, "powerLevel");
                if (level < 1)
                    state.setStateValue("off", "powerState");
                else
                    state.setStateValue("on", "powerState");
                getExtendedModel().setDeviceStateDoc(state);
                getExtendedModel().getHeader().notifyListeners("deviceStateDoc");
                postCallback(listener, true);
            } catch (JSONException e) {
                DiplomatLog.logException("Diplo/LLC/SPL/", "Could not set power level on local copy of light", e);
                postCallback(listener, false);
            }
        }
    }

    @Override
    public void setLightHue(int hue, MultiListener listener) {
        // NOTE: local only
        if (!isConnected()) {
            DeviceStateDocument state = getExtendedModel().getDeviceStateDoc();
            try {
                // Hue goes under color, hs, hue, and saturation is written beside it under color,
                // hs, sat.
                state.setStateValue(hue, "color", "hs", "hue");
                getExtendedModel().setDeviceStateDoc(state);
                getExtendedModel().getHeader().notifyListeners("deviceStateDoc");
                postCallback(listener, true);
            } catch (JSONException e) {
                // Logged at debug level without the exception, whereas the level setters log the
                // exception.
                DiplomatLog.logDebug("Diplo/LLC/SHL/" ,"Error setting hue level on local copy of light");
                postCallback(listener, false);
            }
        } else {
            // When connected, the hue is not applied and the listener receives false.
            postCallback(listener, false);
        }
    }

    @Override
    public void setLightSaturation(float sat, MultiListener listener) {
        // NOTE: local only
        if (!isConnected()) {
            DeviceStateDocument state = getExtendedModel().getDeviceStateDoc();
            try {
                // The float saturation is written as given, with no range check.
                state.setStateValue(sat, "color", "hs", "sat");
                getExtendedModel().setDeviceStateDoc(state);
                getExtendedModel().getHeader().notifyListeners("deviceStateDoc");
                postCallback(listener, true);
            } catch (JSONException e) {
                DiplomatLog.logDebug("Diplo/LLC/SSL/" ,"Error setting saturation level on local copy of light");
                postCallback(listener, false);
            }
        } else {
            // As with hue, a connected light ignores saturation and reports false.
            postCallback(listener, false);
        }
    }

    @Override
    public void setLevel(int level, MultiListener listener) {
        if (isConnected()) {
            // When connected, the value field is set and "value" listeners are notified; a null
            // listener is skipped.
            getExtendedModel().put("value", level);
            getExtendedModel().getHeader().notifyListeners("value");
            if (listener != null) postCallback(listener, true);
        } else {
            DeviceStateDocument state = getExtendedModel().getDeviceStateDoc();
            try {
                // Offline, only powerState is written, using the same threshold as setLightLevel,
                // and powerLevel keeps its previous value. So setLevel(40) turns the light on
                // without recording 40.
                if (level < 1)
                    state.setStateValue("off", "powerState");
                else
                    state.setStateValue("on", "powerState");
                getExtendedModel().setDeviceStateDoc(state);
                getExtendedModel().getHeader().notifyListeners("deviceStateDoc");

                postCallback(listener, true);
            } catch (JSONException e) {
                // Uses the same log tag and message as OutletController.
                DiplomatLog.logException("Diplo/LOC/sV/", "Could not set power level on local copy of outlet", e);
                postCallback(listener, false);
            }
        }
    }

    @Override
    public void requestInitialState() {
        return; //no-op
    }
}
