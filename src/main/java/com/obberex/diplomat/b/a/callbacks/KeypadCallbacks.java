package com.obberex.diplomat.b.a.callbacks;

import com.obberex.diplomat.callbacks2.MultiListener;

/**
 * One command that passes an arm or disarm button string and a keypad code.
 */
public interface KeypadCallbacks {

    public void setKeypadArm(String armDisarmButton, String keypadCode, MultiListener listener);

}
