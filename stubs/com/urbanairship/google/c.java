// Stand-in for Urban Airship's Google Play services utilities, under the name the app's code uses
// (com.urbanairship.google.c): whether the Play Store is installed, and the check for Google Play
// services that the app runs when it is.
package com.urbanairship.google;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.urbanairship.w;

public class c {

    /** True when the Google Play Store app is installed. */
    public static boolean b() {
        return installed(w.j(), "com.android.vending");
    }

    /** Logs when Google Play services, which push needs, is missing. */
    public static void a(Activity activity) {
        if (!installed(activity, "com.google.android.gms")) {
            Log.w("UrbanAirship", "Google Play services is not installed; push is unavailable");
        }
    }

    private static boolean installed(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
