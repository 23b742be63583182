/*
 * Brand constants plus two lists that static initializers fill when the class is first loaded. The
 * category list reads a localized label through DiplomatApplication.getInstance(), so this class
 * must not load before the application's onCreate has set that instance.
 */
package com.obberex.diplomat;

import android.content.res.Resources;
import android.util.Pair;

import com.legrand.intuity.R;
import com.obberex.diplomat.models.KeyValueItem;

import java.util.ArrayList;

public class BrandSettings {
    public static final String brand = "examplebrand";

    public static final String schemaVersion = "3";

    public static final String brandUrl = "http://ha.brand.example";
    public static final String clientId = "YOUR_CLIENT_ID";

    public static final boolean demoMode = false;
    public static final boolean offlineMode = false;

    /**
     * Each entry pairs a key with a display label in insertion order; the last entry passes an
     * extra true flag.
     */
    public static final ArrayList<KeyValueItem> supportedDevices = new ArrayList<KeyValueItem>();
	static {
        supportedDevices.add(new KeyValueItem("Z-Wave Sentry", "WiFi to Z-Wave Bridge"));
        supportedDevices.add(new KeyValueItem("Honeywell", "Honeywell WiFi Thermostat"));

    	//	Special value label for SnS Mgr.
		supportedDevices.add(new KeyValueItem("Sunrise Sunset Manager", "Sunrise Sunset Manager", true));
	}

    public static final String defaultHubName = "";

    public static final ArrayList<Pair<String, String>> accessoryCategories;
	static {
        // getInstance() returns null until DiplomatApplication.onCreate runs, so loading this
        // class earlier fails here.
        Resources res = DiplomatApplication.getInstance().getResources();
    	//	Construct an array of Pair objects containing key<->labels for categories
    	accessoryCategories = new ArrayList<Pair<String, String>>();
    	accessoryCategories.add(new Pair<String, String>("Window Coverings", res.getString(R.string.shades)));
	}
}
