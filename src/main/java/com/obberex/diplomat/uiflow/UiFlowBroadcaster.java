package com.obberex.diplomat.uiflow;

import android.content.Intent;

import com.obberex.diplomat.DiplomatApplication;

/**
 * Implements the UiFlowActions interface and broadcasts the respective intents to the system
 * for consumption.
 */
public class UiFlowBroadcaster implements UiFlowActions {
    /**
     * The application supplies both the package name and the sendBroadcast call, so broadcasts go
     * out from the application context rather than from an activity.
     */
    private DiplomatApplication app;

    /**
     * Constructor
     *
     * @param app The application attempting to broadcast the UI flow intents
     */
    public UiFlowBroadcaster(DiplomatApplication app) {
        this.app = app;
    }

    /**
     * This method send the intent to show a progress dialog
     * @param title title of the dialog
     * @param message message of the dialog
     * @param indeterminate whether progress dialog should be indeterminate
     * @param cancelable whether the progress dialog should be cancellable
     */
    @Override
    public void showProgressDialog(String title, String message, boolean indeterminate, boolean cancelable) {
        // The extra keys must match the ones UiFlowBroadcastReceiver reads: title, message,
        // indeterminate and cancelable.
        Intent intent = new Intent(UiFlowIntents.ACTION_SHOW_PROGRESS_DIALOG);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("indeterminate", indeterminate);
        intent.putExtra("cancelable", cancelable);
        broadcast(intent);
    }

    /**
     * Sends the given intent as a broadcast restricted to this application's package
     *
     * @param intent the intent to broadcast
     */
    private void broadcast(Intent intent) {
        // Setting the package limits delivery to receivers in this app's package.
        intent.setPackage(app.getPackageName());
        // sendBroadcast returns immediately, so the UI change has not happened yet when a show or
        // hide method returns.
        app.sendBroadcast(intent);
    }

    /**
     * This method sends the intent to show an error alert with a title and message
     *
     * @param title title of the dialog
     * @param message message of the dialog
     */
    @Override
    public void showErrorAlert(String title, String message) {
        Intent intent = new Intent(UiFlowIntents.ACTION_SHOW_ERROR_ALERT);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        broadcast(intent);
    }

    /**
     * This method sends the intent to hide a progress dialog
     */
    @Override
    public void hideProgressDialog() {
        Intent intent = new Intent(UiFlowIntents.ACTION_HIDE_PROGRESS_DIALOG);
        broadcast(intent);
    }

    /**
     * This method send the intent to show a busy spinner
     *
     * @param title title of the dialog
     * @param message message of the dialog
     *
     */
    @Override
    public void showBusySpinner(String title, String message) {
        Intent intent = new Intent(UiFlowIntents.ACTION_SHOW_BUSY_SPINNER);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        broadcast(intent);
    }

    /**
     * This method send the intent to hide a busy spinner
     */
    @Override
    public void hideBusySpinner() {
        // Hide actions carry no extras; the receiver reads none for them.
        broadcast(new Intent(UiFlowIntents.ACTION_HIDE_BUSY_SPINNER));
    }

    /**
     * This method send the intent to finish an activity specified by the tag
     *
     * @param tag the tag of the activity being finished
     */
    @Override
    public void finishActivity(String tag) {
        Intent intent = new Intent(UiFlowIntents.ACTION_FINISH_ACTIVITY);
        // The receiver reads "tag" for both finish actions.
        intent.putExtra("tag", tag);
        broadcast(intent);
    }

    /**
     * This method send the intent to finish all activities that are not specified by the tag
     *
     * @param tag the tag of the activity being kept
     */
    @Override
    public void finishAllButActivity(String tag) {
        Intent intent = new Intent(UiFlowIntents.ACTION_FINISH_ALL_BUT_ACTIVITY);
        intent.putExtra("tag", tag);
        broadcast(intent);
    }

    /**
     * Sends the intent to launch the preflight activity
     */
    @Override
    public void showPreflightActivity() {
        broadcast(new Intent(UiFlowIntents.ACTION_SHOW_PREFLIGHT_ACTIVITY));
    }

    /**
     * Sends the intent to launch the main activity
     *
     */
    @Override
    public void showMainActivity() {
        broadcast(new Intent(UiFlowIntents.ACTION_SHOW_MAIN_ACTIVITY));
    }

    /**
     * Sends the intent to launch the registration activity
     */
    @Override
    public void showRegistrationActivity(boolean backStack) {
        Intent intent = new Intent(UiFlowIntents.ACTION_SHOW_REGISTRATION_ACTIVITY);
        // The receiver reads "useBackStack" and falls back to false if it is absent.
        intent.putExtra("useBackStack", backStack);
        broadcast(intent);
    }

    /**
     * Sends the intent to start an error activity
     */
    @Override
    public void showErrorActivity(String message) {
        Intent intent = new Intent(UiFlowIntents.ACTION_SHOW_ERROR_ACTIVITY);
        // A null message is still stored under the key, so the receiver's hasExtra check passes
        // and null, not "", reaches showErrorActivity.
        intent.putExtra("message", message);
        broadcast(intent);
    }

    /**
     * Sends the intent to start a no internet activity
     */
    @Override
    public void showNoInternetActivity() {
        broadcast(new Intent(UiFlowIntents.ACTION_SHOW_NO_INTERNET_ACTIVITY));
    }

    /**
     * Sends the intent to launch the list of hubs
     */
    @Override
    public void showHubListActivity() {
        broadcast(new Intent(UiFlowIntents.ACTION_SHOW_HUBLIST_ACTIVITY));
    }

    /**
     * Sends the intent to launch the hub migration activity
     */
    @Override
    public void showHubMigrationActivity(String mac) {
        Intent intent = new Intent(UiFlowIntents.ACTION_SHOW_HUBMIGRATION_ACTIVITY);
        // A null mac is stored as a present extra, and the receiver reads it back as null, the
        // same result as no extra.
        intent.putExtra("INT_MAC", mac);
        broadcast(intent);
    }

}
