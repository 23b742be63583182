package com.obberex.diplomat;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock.sleep as on a device, where the clock moves on while the thread waits: the calling
 * thread really waits (as in RealSleep) and Robolectric's paused clock then moves on by the same
 * time, so tasks posted for later on the main looper come due.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class RealSleepAdvancingClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowPausedSystemClock.sleep(millis);
    }
}
