package com.obberex.diplomat.b.a.callbacks;

import com.obberex.diplomat.callbacks2.MultiListener;

/**
 * Two garage door commands, open and close, each taking only a listener.
 */
public interface GarageCallbacks {

    public void openGarageDoor(MultiListener listener);
    public void closeGarageDoor(MultiListener listener);
}
