package com.obberex.diplomat.b.a.callbacks;

import com.obberex.diplomat.callbacks2.MultiListener;

/**
 * Generic value setters: int and float values come with a key string, the string, text and boolean
 * setters take only the value, and setRawValue takes a single keys string.
 */
public interface ValueCallbacks {

    public void setIntValue(int value, String key, MultiListener listener);
    public void setStringValue(String value, MultiListener listener);
    public void setFloatValue(float value, String key, MultiListener listener);
    public void setTextValue(String text, MultiListener listener);
    public void setBooleanValue(boolean value, MultiListener listener);
    public void setRawValue(String keys, MultiListener listener);
}
