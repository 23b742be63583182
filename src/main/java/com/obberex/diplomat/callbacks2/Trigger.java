/*
 * Single-method callback with no arguments and no result.
 */
package com.obberex.diplomat.callbacks2;

public interface Trigger
{   
    public void fire();
}
