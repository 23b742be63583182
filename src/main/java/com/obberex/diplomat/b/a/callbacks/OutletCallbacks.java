package com.obberex.diplomat.b.a.callbacks;

import com.obberex.diplomat.callbacks2.MultiListener;

/**
 * On and off commands for an outlet, taking nothing but the listener.
 */
public interface OutletCallbacks {

    public void setOutletOn(MultiListener listener);
    public void setOutletOff(MultiListener listener);

}
