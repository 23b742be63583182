package com.obberex.diplomat.b.a.callbacks;

/**
 * Marker interface; declares no methods.
 */
public interface MarkerCallbacks {

}
