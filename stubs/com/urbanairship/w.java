// Stand-in for Urban Airship's UAirship, under the name the app's code uses (com.urbanairship.w):
// take-off with config options and a ready callback, the shared instance, the application
// context, the options and the push manager. There is no push service on this machine: the
// channel id is generated on the first take-off and kept in the app's SharedPreferences.
package com.urbanairship;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.urbanairship.push.i;

import java.util.UUID;

public class w {

    static final String TAG = "UrbanAirship";

    /** Called once take-off is done, on a background thread. */
    public interface a {
        void a(w airship);
    }

    private static volatile w shared;

    private final Application application;
    private final a_2 options;
    private final i pushManager;

    private w(Application application, a_2 options, i pushManager) {
        this.application = application;
        this.options = options;
        this.pushManager = pushManager;
    }

    /**
     * Take-off: makes the shared instance and then calls readyCallback on its own thread.
     */
    public static void a(Application application, a_2 options, final a readyCallback) {
        final w airship = new w(application, options, new i(channelId(application)));
        shared = airship;
        Log.i(TAG, "Take off, channel id " + airship.pushManager.w());
        if (readyCallback != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    readyCallback.a(airship);
                }
            }, "airship-ready").start();
        }
    }

    /** The shared instance; take-off must have run. */
    public static w a() {
        if (shared == null) {
            throw new IllegalStateException("Take off must be called before the shared instance is used");
        }
        return shared;
    }

    /** The application context given at take-off, or null before take-off. */
    public static Context j() {
        return shared == null ? null : shared.application.getApplicationContext();
    }

    /** The config options given at take-off. */
    public a_2 n() {
        return options;
    }

    /** The push manager. */
    public i o() {
        return pushManager;
    }

    private static String channelId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.urbanairship", Context.MODE_PRIVATE);
        String channelId = preferences.getString("channelId", null);
        if (channelId == null) {
            channelId = UUID.randomUUID().toString();
            preferences.edit().putString("channelId", channelId).apply();
        }
        return channelId;
    }
}
