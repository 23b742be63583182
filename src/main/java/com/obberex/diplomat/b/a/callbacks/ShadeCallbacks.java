package com.obberex.diplomat.b.a.callbacks;

import com.obberex.diplomat.callbacks2.MultiListener;

/**
 * Shade commands to open, close and stop, plus an integer position setter, each paired with a
 * MultiListener.
 */
public interface ShadeCallbacks {

    public void openShade(MultiListener listener);
    public void closeShade(MultiListener listener);
    public void stopShade(MultiListener listener);
    public void setShadePosition(int position, MultiListener listener);
}
