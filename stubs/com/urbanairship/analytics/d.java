// Stand-in for Urban Airship's activity instrumentation, under the name the app's code uses
// (com.urbanairship.analytics.d): activities report start (a) and stop (b); the count of started
// activities tells when the app comes to the foreground or goes to the background, which is
// logged.
package com.urbanairship.analytics;

import android.app.Activity;
import android.util.Log;

public class d {

    private static int startedActivities;

    public static synchronized void a(Activity activity) {
        if (startedActivities++ == 0) {
            Log.i("UrbanAirship", "App foreground: " + activity.getClass().getSimpleName());
        }
    }

    public static synchronized void b(Activity activity) {
        if (startedActivities > 0 && --startedActivities == 0) {
            Log.i("UrbanAirship", "App background: " + activity.getClass().getSimpleName());
        }
    }
}
