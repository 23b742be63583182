package com.obberex.diplomat.b.a.callbacks;

/**
 * Adds nothing to LevelCallbacks, so implementers only provide setLevel.
 */
public interface ExtendedLevelCallbacks extends LevelCallbacks{

}
