/*
 * Single-method callback whose handle call returns a boolean result.
 */
package com.obberex.diplomat.callbacks2;

public interface ActionHandler 
{
    public boolean handle();
}
