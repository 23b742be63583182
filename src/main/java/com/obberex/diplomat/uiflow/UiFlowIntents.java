package com.obberex.diplomat.uiflow;

import android.content.IntentFilter;

/**
 * Manages the intents associated with the UI flow flowing through the application.
 */
public class UiFlowIntents {
    /**
     * Intent action filter string for showing a progress dialog
     */
    public final static String ACTION_SHOW_PROGRESS_DIALOG = "com.obberex.diplomat.action.show_progress_dialog";

    /**
     * Intent action filter string for hiding the progress dialog
     */
    public final static String ACTION_HIDE_PROGRESS_DIALOG = "com.obberex.diplomat.action.hide_progress_dialog";

    /**
     * Intent action filter string for showing the busy spinner
     */
    public final static String ACTION_SHOW_BUSY_SPINNER = "com.obberex.diplomat.action.show_busy_spinner";

    /**
     * Intent action filter string for hiding the busy spinner
     */
    public final static String ACTION_HIDE_BUSY_SPINNER = "com.obberex.diplomat.action.hide_busy_spinner";

    /**
     * Intent action filter string for finishing the activity with a given tag
     */
    public final static String ACTION_FINISH_ACTIVITY = "com.obberex.diplomat.action.finish_activity";

    /**
     * Intent action filter string for finishing all activities but the one with a given tag
     */
    public final static String ACTION_FINISH_ALL_BUT_ACTIVITY = "com.obberex.diplomat.action.finish_all_but_activity";

    /**
     * Intent action filter string for showing the preflight activity
     */
    public final static String ACTION_SHOW_PREFLIGHT_ACTIVITY = "com.obberex.diplomat.action.show_preflight_activity";

    /**
     * Intent action filter string for showing the main activity
     */
    public final static String ACTION_SHOW_MAIN_ACTIVITY = "com.obberex.diplomat.action.show_main_activity";

    /**
     * Intent action filter string for starting an error activity
     */
    public final static String ACTION_SHOW_ERROR_ACTIVITY = "com.obberex.diplomat.action.show_error_activity";

    /**
     * Intent action filter string for starting the registration activity
     */
    public final static String ACTION_SHOW_REGISTRATION_ACTIVITY = "com.obberex.diplomat.action.show_registration_activity";

    /**
     * Intent action filter string for starting a no internet activity
     */
    public final static String ACTION_SHOW_NO_INTERNET_ACTIVITY = "com.obberex.diplomat.action.show_no_internet_activity";

    /**
     * Intent action filter string for showing the device assistant activity
     */
    public final static String ACTION_SHOW_DEVICE_ASSISTANT_ACTIVITY = "com.obberex.diplomat.action.show_device_assistant_activity";

    /**
     * Intent action filter string for showing the hubs list activity
     */
    public final static String ACTION_SHOW_HUBLIST_ACTIVITY = "com.obberex.diplomat.action.show_hublist_activity";

    /**
     * Intent action filter string for showing the hub migration activity
     */
    public final static String ACTION_SHOW_HUBMIGRATION_ACTIVITY = "com.obberex.diplomat.action.show_hubmigration_activity";

    /**
     * Intent action filter string for showing an error alert with a specific title and message
     */
    public final static String ACTION_SHOW_ERROR_ALERT = "com.obberex.diplomat.action.show_error_alert";

    /**
     * Gets a broadcast intent filter that has been populated with actions that map to UiFlowActions
     *
     * @return intent filter for the intents that the app uses for triggering UI flow actions
     */
    public static IntentFilter getIntentFilter() {
        // Lists every action UiFlowBroadcaster sends, so a receiver registered with this filter
        // gets each of them. A new action has to be added here and to the receiver's dispatch, or
        // it is never delivered or never handled. Sender and receiver agree only through these
        // string values, so changing a constant changes the action both sides must use.
        IntentFilter intentFilter = new IntentFilter();
        // The order of the addAction calls does not matter; the filter matches any listed action.
        intentFilter.addAction(ACTION_SHOW_PROGRESS_DIALOG);
        intentFilter.addAction(ACTION_SHOW_ERROR_ALERT);
        intentFilter.addAction(ACTION_HIDE_PROGRESS_DIALOG);
        intentFilter.addAction(ACTION_SHOW_BUSY_SPINNER);
        intentFilter.addAction(ACTION_HIDE_BUSY_SPINNER);
        intentFilter.addAction(ACTION_FINISH_ACTIVITY);
        intentFilter.addAction(ACTION_FINISH_ALL_BUT_ACTIVITY);
        intentFilter.addAction(ACTION_SHOW_PREFLIGHT_ACTIVITY);
        intentFilter.addAction(ACTION_SHOW_MAIN_ACTIVITY);
        intentFilter.addAction(ACTION_SHOW_ERROR_ACTIVITY);
        intentFilter.addAction(ACTION_SHOW_REGISTRATION_ACTIVITY);
        intentFilter.addAction(ACTION_SHOW_NO_INTERNET_ACTIVITY);
        intentFilter.addAction(ACTION_SHOW_DEVICE_ASSISTANT_ACTIVITY);
        intentFilter.addAction(ACTION_SHOW_HUBLIST_ACTIVITY);
        intentFilter.addAction(ACTION_SHOW_HUBMIGRATION_ACTIVITY);
        // A new filter is built on each call, so callers may change it without affecting other
        // registrations.
        return intentFilter;
    }
}
