/*
 * Declares four setters for a speaker device, covering volume, command, preset and power state,
 * each also taking a MultiListener.
 */
package com.obberex.diplomat.b.a.callbacks;

import com.obberex.diplomat.callbacks2.MultiListener;

public interface BoseCallbacks {

    public void setBoseVolume(int volume, MultiListener listener);
    public void setBoseCommand(String command, MultiListener listener);
    public void setBosePreset(String preset, MultiListener listener);
    public void setBosePowerState(boolean state, MultiListener listener);
}
