/*
 * Callback that receives a key string together with its value string.
 */
package com.obberex.diplomat.callbacks2;

public interface StringPairListener
{
    void onPairReceived(String key, String val);
}
