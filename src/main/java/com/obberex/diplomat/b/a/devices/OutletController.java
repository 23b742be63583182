/*
 * Switches an outlet on or off, choosing a path with isConnected(). When connected, the model's
 * value field becomes 100 for on or 0 for off and "value" listeners are notified. When
 * disconnected, powerState in the device state document becomes "on" or "off", the document is
 * stored and "deviceStateDoc" listeners are notified. The listener gets true unless the JSON edit
 * throws.
 */
package com.obberex.diplomat.b.a.devices;

import com.obberex.diplomat.b.a.callbacks.OutletCallbacks;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.commands2.DeviceStateDocument;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONException;

public class OutletController extends BaseDevice implements OutletCallbacks {

    public OutletController(ObberexJsonObject model, ConnectionScope connection){
        super(model, connection);
    }

    @Override
    public void setOutletOn(MultiListener listener) {
        if (isConnected()) {
            // When connected, on is the number 100; the offline path uses the string "on" instead.
            getExtendedModel().put("value", 100);
            getExtendedModel().getHeader().notifyListeners("value");
            // Null listeners are skipped here, but the offline branch posts without that check.
            if (listener != null) postCallback(listener, true);
        } else {
            // send off a new state document
            DeviceStateDocument state = getExtendedModel().getDeviceStateDoc();
            try {
                state.setStateValue("on", "powerState");
                getExtendedModel().setDeviceStateDoc(state);
                getExtendedModel().getHeader().notifyListeners("deviceStateDoc");
                postCallback(listener, true);
            } catch (JSONException e) {
                // Both offline failures share one tag and a message about a power level, although
                // only powerState is written.
                DiplomatLog.logException("Diplo/LOC/sV/", "Could not set power level on local copy of outlet", e);
                postCallback(listener, false);
            }
        }
    }

    @Override
    public void setOutletOff(MultiListener listener) {
        if (isConnected()) {
            // When connected, off is the number 0, followed by the same "value" notification as
            // setOutletOn.
            getExtendedModel().put("value", 0);
            getExtendedModel().getHeader().notifyListeners("value");
            if (listener != null) postCallback(listener, true);
        } else {
            // send off a new state document
            DeviceStateDocument state = getExtendedModel().getDeviceStateDoc();
            try {
                state.setStateValue("off", "powerState");
                getExtendedModel().setDeviceStateDoc(state);
                getExtendedModel().getHeader().notifyListeners("deviceStateDoc");
                postCallback(listener, true);
            } catch (JSONException e) {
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
