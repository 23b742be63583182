/*
 * Callback with separate no-argument hooks for accept, reject and cancel.
 */
package com.obberex.diplomat.callbacks2;

public interface TripleListener 
{
    void onAccept();
    
    void onReject();
    
    void onCancel();
}
