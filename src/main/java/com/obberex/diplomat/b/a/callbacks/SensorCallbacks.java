package com.obberex.diplomat.b.a.callbacks;

import com.obberex.diplomat.callbacks2.MultiListener;

/**
 * One command that sets a sensor's value, given as a string.
 */
public interface SensorCallbacks {

    public void setSensorValue(String value, MultiListener listener);
}
