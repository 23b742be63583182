/*
 * Callback with two no-argument hooks, one primary and one secondary.
 */
package com.obberex.diplomat.callbacks2;

public interface DualListener 
{
    void onPrimary();
    
    void onSecondary();
}
