package com.obberex.diplomat.b.a.callbacks;

import com.obberex.diplomat.callbacks2.MultiListener;

/**
 * Toggle, activate and deactivate commands for a device, each taking only a listener.
 */
public interface ToggleCallbacks {

    public void toggle(MultiListener listener);
    public void activate(MultiListener listener);
    public void deactivate(MultiListener listener);

}
