/*
 * Commands for a positioned device: set an inverted flag, set position, tilt or both in one call,
 * and stop, each with a MultiListener.
 */
package com.obberex.diplomat.b.a.callbacks;

import com.obberex.diplomat.callbacks2.MultiListener;

public interface PositionCallbacks {

    public void setInverted(boolean inverted, MultiListener listener);

    public void setPositionAndTilt(int position, int tilt, MultiListener listener);
    public void setPosition(int position, MultiListener listener);
    public void setTilt(int tilt, MultiListener listener);
    public void stopPosition(MultiListener listener);

}
