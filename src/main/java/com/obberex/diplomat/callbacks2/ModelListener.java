/*
 * Typed callback that ModelList fires when an element is added, removed, or merged into an
 * existing one.
 */
package com.obberex.diplomat.callbacks2;

import com.obberex.diplomat.models.ObberexJsonObject;

public interface ModelListener<T extends ObberexJsonObject>
{
    public void onRemoved(T element);
    
    public void onReplaced(T element);
    
    public void onAdded(T element);
}
