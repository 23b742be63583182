/*
 * Contract for objects whose active status can be set and queried.
 */
package com.obberex.diplomat.callbacks2;

public interface Activatable
{
    public void setActive(boolean status);
    
    public boolean isActive();
    
}
