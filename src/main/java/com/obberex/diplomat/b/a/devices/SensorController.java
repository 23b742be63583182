/*
 * A sensor controller whose only command, setSensorValue, is empty, and whose requestInitialState
 * also does nothing.
 */
package com.obberex.diplomat.b.a.devices;

import com.obberex.diplomat.b.a.callbacks.SensorCallbacks;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.models.ObberexJsonObject;

public class SensorController extends BaseDevice implements SensorCallbacks {

    public SensorController(ObberexJsonObject model, ConnectionScope connection){
        super(model, connection);
    }

    @Override
    public void setSensorValue(String value, MultiListener listener) {
        // no-op
    }

    @Override
    public void requestInitialState() {
        return; //no-op
    }
}
