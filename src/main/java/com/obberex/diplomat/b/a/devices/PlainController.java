/*
 * A device controller with no commands of its own; it only builds the BaseDevice and makes
 * requestInitialState do nothing.
 */
package com.obberex.diplomat.b.a.devices;

import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.models.ObberexJsonObject;

public class PlainController extends BaseDevice {

    public PlainController(ObberexJsonObject model, ConnectionScope connection){
        super(model, connection);
    }

    @Override
    public void requestInitialState() {
        return; //no-op
    }
}
