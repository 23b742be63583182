package com.obberex.diplomat.b.a.callbacks;

import com.obberex.diplomat.callbacks2.MultiListener;

/**
 * Lock, unlock and stop commands for a lock device, each taking only a listener.
 */
public interface LockCallbacks {

    public void lock(MultiListener listener);
    public void unlock(MultiListener listener);
    public void stopLock(MultiListener listener);
}
