/*
 * Generic callback that receives a key of type K and values of type T separately.
 */
package com.obberex.diplomat.callbacks2;

public interface TypedCallback<T, K>
{
    void onKeyReceived(K key);
    
    void onValueReceived(T element);
}
