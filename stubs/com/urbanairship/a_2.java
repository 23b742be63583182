// Stand-in for Urban Airship's AirshipConfigOptions, under the name the app's code uses
// (com.urbanairship.a_2): the options handed to take-off. a(Context) loads them from the app's
// assets/airshipconfig.properties ("appKey=..."); without that file the app key is null.
package com.urbanairship;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class a_2 {

    /** A flag the app sets before take-off; kept with the options. */
    public boolean m;

    private String appKey;

    /** Loads the options from assets/airshipconfig.properties. */
    public static a_2 a(Context context) {
        a_2 options = new a_2();
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open("airshipconfig.properties");
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.w(w.TAG, "No airshipconfig.properties in the assets: " + e.getMessage());
        }
        options.appKey = properties.getProperty("appKey");
        return options;
    }

    /** The app key. */
    public String a() {
        return appKey;
    }
}
