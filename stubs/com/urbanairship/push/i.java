// Stand-in for Urban Airship's PushManager, under the name the app's code uses
// (com.urbanairship.push.i): the channel id and the settings the app toggles (push enabled,
// user notifications enabled, vibrate, the notification factory), held in memory, where the host
// reads them.
package com.urbanairship.push;

import android.util.Log;

import com.urbanairship.push.a.a;

public class i {

    private static final String TAG = "UrbanAirship";

    private final String channelId;
    private volatile boolean pushEnabled;
    private volatile boolean userNotificationsEnabled;
    private volatile boolean vibrateEnabled;
    private volatile a notificationFactory;

    public i(String channelId) {
        this.channelId = channelId;
    }

    /** Push enabled. */
    public void a(boolean enabled) {
        pushEnabled = enabled;
        Log.d(TAG, "push enabled: " + enabled);
    }

    /** User notifications enabled. */
    public void b(boolean enabled) {
        userNotificationsEnabled = enabled;
        Log.d(TAG, "user notifications enabled: " + enabled);
    }

    /** Vibrate on notifications. */
    public void e(boolean enabled) {
        vibrateEnabled = enabled;
        Log.d(TAG, "vibrate enabled: " + enabled);
    }

    /** The factory that lays out notifications. */
    public void a(a factory) {
        notificationFactory = factory;
        Log.d(TAG, "notification factory: " + factory.getClass().getName());
    }

    /** Whether push is enabled; read by the host. */
    public boolean isPushEnabled() {
        return pushEnabled;
    }

    /** Whether user notifications are enabled; read by the host. */
    public boolean isUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    /** Whether notifications vibrate; read by the host. */
    public boolean isVibrateEnabled() {
        return vibrateEnabled;
    }

    /** The factory that lays out notifications, or null; read by the host. */
    public a getNotificationFactory() {
        return notificationFactory;
    }

    /** The channel id. */
    public String w() {
        return channelId;
    }
}
