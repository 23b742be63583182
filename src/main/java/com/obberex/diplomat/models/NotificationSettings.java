/*
 * Holds the notification, LED and vibrate flags in a process-wide singleton backed by an in-memory
 * map. It loads and saves them as "true" or "false" strings in a private SharedPreferences file.
 * load reads all three through the setters, so the notification and vibrate values are also passed
 * to the Urban Airship library. Each save method writes one key. clear removes the stored keys but
 * leaves the in-memory values.
 */
package com.obberex.diplomat.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.obberex.diplomat.DiplomatApplication;

import java.util.HashMap;

/** Simple class representing a singleton NotificationSettings **/
public class NotificationSettings {
	/**
	 * Created on the first getInstance call.
	 */
	private static NotificationSettings instance;
	private HashMap<String, Object> values = new HashMap<>();

	private static final String prefsName = "com.obberex.diplomat.prefs2";
	public static String keyNotificationEnabled = "key_notification_enabled";

	public static String keyNotificationLed     = "key_notification_led";
	public static String keyNotificationVibrate = "key_notification_vibrate";

	private NotificationSettings() {}

	public static NotificationSettings getInstance() {
		if (instance == null) instance = new NotificationSettings();
		return instance;
	}

	/** Load settings from shared preferences **/
	public void load() {
		SharedPreferences preferences = DiplomatApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// parseBoolean yields true only for "true" in any case, so a missing or malformed value
		// loads as false.
		setNotificationEnabled(Boolean.parseBoolean(preferences.getString(keyNotificationEnabled, "false")));
		setLedEnabled(Boolean.parseBoolean(preferences.getString(keyNotificationLed, "false")));
		setVibrateEnabled(Boolean.parseBoolean(preferences.getString(keyNotificationVibrate, "false")));
	}


	/** Clear notifications settings **/
	public void clear() {
		SharedPreferences preferences = DiplomatApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.remove(keyNotificationLed);
		editor.remove(keyNotificationVibrate);
		editor.remove(keyNotificationEnabled);
		// apply updates the in-memory preferences at once and writes to disk asynchronously.
		editor.apply();
	}

	//
	// LED
	//
	// Get LED setting
	public Boolean getLedEnabled() {
		// Null until load or setLedEnabled runs, and saveLedEnabled calls toString on this result,
		// so load must come before saving.
		return (Boolean) getValue(keyNotificationLed);
	}

	// Set LED setting
	public void setLedEnabled(Boolean  value) {
		putValue(keyNotificationLed, value);
	}

	//
	// Notification
	//
	// Set Notification setting
	public void setNotificationEnabled(Boolean value) {
		putValue(keyNotificationEnabled, value);

		// Apply value to AirShip library as well
		com.urbanairship.w.a().o().a(value);
		com.urbanairship.w.a().o().b(value);
	}

	// Get Notification setting
	public Boolean getNotificationEnabled() {
		return (Boolean) getValue(keyNotificationEnabled);
	}

	// Save Notification setting
	public void saveNotificationEnabled() {
		SharedPreferences preferences = DiplomatApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		// Needs a non-null value, so load or setNotificationEnabled must run first.
		editor.putString(keyNotificationEnabled, getNotificationEnabled().toString());
		editor.apply();
	}

	// Save LED setting
	public void saveLedEnabled() {
		SharedPreferences preferences = DiplomatApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(keyNotificationLed, getLedEnabled().toString());
		editor.apply();
	}

	//
	// Vibrate mode
	//
	// Get vibrate mode
	public Boolean getVibrateEnabled() {
		Boolean b = (Boolean) getValue(keyNotificationVibrate);
		// Vibrate alone defaults to false when unset, so saveVibrateEnabled works even before
		// load.
		return b == null ? false : b;
	}

	// Set vibrate mode
	public void setVibrateEnabled(Boolean value) {
		putValue(keyNotificationVibrate, value);
		com.urbanairship.w.a().o().e(value);
	}

	// Save vibrate mode
	public void saveVibrateEnabled() {
		SharedPreferences preferences = DiplomatApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString(keyNotificationVibrate, getVibrateEnabled().toString());
		editor.apply();
	}

	private Object getValue(String key) {
		// Keys are lowercased on both get and put, so lookups ignore case.
		return values.get(key.toLowerCase());
	}

	private void putValue(String key, Object value) {
		values.put(key.toLowerCase(), value);
	}

}
