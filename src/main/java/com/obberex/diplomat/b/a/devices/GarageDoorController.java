/*
 * Opens and closes a garage door by turning each command into a position, 100 for open and 0 for
 * closed, and sending it through one private helper. When connected, the helper only puts the
 * number into the model's value field. Otherwise it updates the motor object in the device state
 * document and notifies listeners of "deviceStateDoc". requestInitialState does nothing.
 */
package com.obberex.diplomat.b.a.devices;

import com.obberex.diplomat.b.a.callbacks.GarageCallbacks;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.commands2.DeviceStateDocument;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GarageDoorController extends BaseDevice implements GarageCallbacks {

    public GarageDoorController(ObberexJsonObject model, ConnectionScope connection){
        super(model, connection);
    }

    @Override
    public void openGarageDoor(MultiListener listener) {
        setDoorPosition(100, listener);
    }

    @Override
    public void closeGarageDoor(MultiListener listener) {
        setDoorPosition(0, listener);
    }

    /**
     * The connected branch checks the listener for null before posting and notifies no listeners.
     * The offline branch posts without that null check.
     */
    private void setDoorPosition(int position, MultiListener listener) {
        if (isConnected()) {
            getExtendedModel().put("value", position);
            if (listener != null) postCallback(listener, true);
        } else {
            // send off a new state document
            DeviceStateDocument state = getExtendedModel().getDeviceStateDoc();
            try {
                // Reads the existing motor object first so its other fields are kept and only
                // position is overwritten. A missing motor starts as an empty object.
                JSONObject motor = (JSONObject) state.getState("motor");
                if (motor == null) motor = new JSONObject();
                motor.put("position", position);
                // Writes the whole motor object back under motor. For example, closing stores
                // position 0 alongside any keys the object already had.
                state.setStateValue(motor, "motor");
                getExtendedModel().setDeviceStateDoc(state);
                getExtendedModel().getHeader().notifyListeners("deviceStateDoc");
                postCallback(listener, true);
            } catch (JSONException e) {
                DiplomatLog.logException("Diplo/LGDC/S/", "Could not set garage door position", e);
                postCallback(listener, false);
            }
        }
    }

    @Override
    public void requestInitialState() {
        return; //no-op
    }
}
