package com.obberex.diplomat.b.a.callbacks;

import com.obberex.diplomat.callbacks2.MultiListener;

/**
 * A single command that sets an integer level, with a MultiListener passed alongside.
 */
public interface LevelCallbacks {

    public void setLevel(int level, MultiListener listener);

}
