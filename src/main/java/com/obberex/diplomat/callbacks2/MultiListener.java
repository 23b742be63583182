/*
 * Callback with start, stop and update hooks, each taking variable arguments.
 */
package com.obberex.diplomat.callbacks2;

public interface MultiListener
{
    void onStart(Object... o);
    
    void onStop(Object... o);
    
    void onUpdate(Object... o);
}
