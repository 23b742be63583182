/*
 * Arms or disarms a security keypad by writing the button and an optional code into the device
 * state document. It then stores the document, notifies "deviceStateDoc" listeners and reports the
 * outcome to the listener. No connection check is made.
 */
package com.obberex.diplomat.b.a.devices;

import com.obberex.diplomat.b.a.callbacks.KeypadCallbacks;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.commands2.DeviceStateDocument;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONException;

public class SecurityController extends BaseDevice implements KeypadCallbacks {

    public SecurityController(ObberexJsonObject model, ConnectionScope connection){
        super(model, connection);
    }

    @Override
    public void setKeypadArm(String arm, String code, MultiListener listener) {
        // get a local copy of state doc
        DeviceStateDocument state = getExtendedModel().getDeviceStateDoc();
        try {
            // The code is written before the button and only when it is non-null, so setKeypadArm
            // with a null code changes armButton and keeps the previous keypadCode entry.
            if (code != null) state.setStateValue(code, "keypadCode", "value"); // code
            // The arm string is written under armButton, value without any check of its content.
            state.setStateValue(arm, "armButton", "value");
            getExtendedModel().setDeviceStateDoc(state);
            getExtendedModel().getHeader().notifyListeners("deviceStateDoc");
            postCallback(listener, true);
        } catch (JSONException e) {
            DiplomatLog.logWarning("Diplo/LAVC/SV", "couldn't set the keypad value, bad json!");
            postCallback(listener, false);
        }
    }

    @Override
    public void requestInitialState() {
        return; //no-op
    }
}
