package com.obberex.diplomat;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The host's SystemClock.sleep, as on a device: the calling thread waits for that long (Robolectric's
 * own only moves its clock on). The app's request tasks (async/ConnectWaitTask, RequestSender) sleep
 * in the background while the main looper delivers the hub's reply; without a real wait every
 * request times out at once. Everything else is Robolectric's paused clock.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class RealSleep extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
