package com.obberex.diplomat.b.a.callbacks;

import com.obberex.diplomat.callbacks2.MultiListener;

/**
 * Adds level, hue and float saturation setters to the inherited setLevel, so implementers provide
 * four methods.
 */
public interface LightCallbacks extends LevelCallbacks{

    public void setLightLevel(int level, MultiListener listener);
    public void setLightHue(int hue, MultiListener listener);
    public void setLightSaturation(float saturation, MultiListener listener);

}
