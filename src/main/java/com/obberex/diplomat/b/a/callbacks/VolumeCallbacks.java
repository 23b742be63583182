package com.obberex.diplomat.b.a.callbacks;

import com.obberex.diplomat.callbacks2.MultiListener;

/**
 * Audio commands for mute, volume, maximum volume, play state, power on and off, favorite and
 * source; play state, favorite and source arrive as free-form strings, the rest as int, boolean or
 * nothing.
 */
public interface VolumeCallbacks {

    public void setMute(boolean mute, MultiListener listener);
    public void setVolume(int volume, MultiListener listener);
    public void setMaxVolume(int maxVolume, MultiListener listener);
    public void setPlayState(String value, MultiListener listener);
    public void setPowerOn(MultiListener listener);
    public void setPowerOff(MultiListener listener);
    public void setFavorite(String value, MultiListener listener);
    public void setSource(String value, MultiListener listener);

}
