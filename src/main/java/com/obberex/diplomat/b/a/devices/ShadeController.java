/*
 * Moves a shade in two ways. Open and close put 100 or 0 into the model's value field and notify
 * "value" listeners, with no connection check. setShadePosition instead writes the position into
 * the device state document under covering, position, lift and notifies "deviceStateDoc"
 * listeners. stopShade and requestInitialState do nothing.
 */
package com.obberex.diplomat.b.a.devices;

import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.b.a.callbacks.ShadeCallbacks;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.commands2.DeviceStateDocument;
import com.obberex.diplomat.models.ObberexJsonObject;

import org.json.JSONException;

public class ShadeController extends BaseDevice implements ShadeCallbacks {

    public ShadeController(ObberexJsonObject model, ConnectionScope connection) {
        super(model, connection);
    }

    @Override
    public void requestInitialState() {
        // this is a no-op
    }

    @Override
    public void openShade(MultiListener listener) {
        setShadeLevel(100, listener);
    }

    @Override
    public void closeShade(MultiListener listener) {
        setShadeLevel(0, listener);
    }

    @Override
    public void stopShade(MultiListener listener) {
        // not implemented, no-op
        if (listener != null) postCallback(listener, true);
    }

    @Override
    public void setShadePosition(int position, MultiListener listener) {
        DeviceStateDocument doc = getExtendedModel().getDeviceStateDoc();
        try {
            // For example, setShadePosition(50) writes 50 at covering, position, lift. Open and
            // close never touch this entry, so the document and the value field can disagree.
            doc.setStateValue(position, "covering", "position", "lift");
            getExtendedModel().setDeviceStateDoc(doc);
            getExtendedModel().getHeader().notifyListeners("deviceStateDoc");
            if (listener != null) postCallback(listener, true);
        } catch (JSONException e) {
            // set toast, user can try again
            Toast.makeText(DiplomatApplication.getInstance(), R.string.device_shades_cant_set_position, Toast.LENGTH_LONG).show();
            if (listener != null) postCallback(listener, false);
        }
    }

    private void setShadeLevel(int level, MultiListener listener) {
        // Reports success whenever the listener is non-null, since this path has no failure case.
        getExtendedModel().put("value", level);
        getExtendedModel().getHeader().notifyListeners("value");
        if (listener != null) postCallback(listener, true);
    }
}
