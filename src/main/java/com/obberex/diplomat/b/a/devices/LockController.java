/*
 * Locks and unlocks a device, choosing a path with isConnected(). When connected, the model's
 * value field is set to 255 for locked or 0 for unlocked, with no listener notification. When
 * disconnected, lockState in the device state document becomes "locked" or "unlocked" and
 * "deviceStateDoc" listeners are notified. stopLock only reports success, and requestInitialState
 * does nothing.
 */
package com.obberex.diplomat.b.a.devices;

import com.obberex.diplomat.b.a.callbacks.LockCallbacks;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.commands2.DeviceStateDocument;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONException;

public class LockController extends BaseDevice implements LockCallbacks {

    public LockController(ObberexJsonObject model, ConnectionScope connection){
        super(model, connection);
    }

    @Override
    public void lock(MultiListener listener) {
        if (isConnected()) {
            // 255 marks locked in the value field, and unlock writes 0. No notifyListeners call
            // follows the put, unlike OutletController.
            getExtendedModel().put("value", 255);
            if (listener != null) postCallback(listener, true);
        } else {
            // send off a new state document
            DeviceStateDocument state = getExtendedModel().getDeviceStateDoc();
            try {
                // A string state rather than the numeric 255 or 0 used when connected, so the two
                // paths record the lock in different forms.
                state.setStateValue("locked", "lockState");
                getExtendedModel().setDeviceStateDoc(state);
                getExtendedModel().getHeader().notifyListeners("deviceStateDoc");
                postCallback(listener, true);
            } catch (JSONException e) {
                DiplomatLog.logException("Diplo/LLC/L/", "Could not lock", e);
                postCallback(listener, false);
            }
        }
    }

    @Override
    public void unlock(MultiListener listener) {
        if (isConnected()) {
            // The connected unlock mirrors lock: 0 replaces 255, and a null listener is skipped.
            getExtendedModel().put("value", 0);
            if (listener != null) postCallback(listener, true);
        } else {
            // send off a new state document
            DeviceStateDocument state = getExtendedModel().getDeviceStateDoc();
            try {
                state.setStateValue("unlocked", "lockState");
                getExtendedModel().setDeviceStateDoc(state);
                getExtendedModel().getHeader().notifyListeners("deviceStateDoc");
                postCallback(listener, true);
            } catch (JSONException e) {
                DiplomatLog.logException("Diplo/LLC/UL/", "Could not unlock", e);
                postCallback(listener, false);
            }
        }
    }

    @Override
    public void stopLock(MultiListener listener) {
        // this is not implemented
        if (listener != null) postCallback(listener, true);
    }

    @Override
    public void requestInitialState() {
        return; //no-op
    }
}
