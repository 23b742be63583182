package com.obberex.diplomat.uiflow;

/**
 *  Callback interface that should be implemented by the client
 *  in order to perform the UI flow actions triggered by the UiFlowBroadcastReceiver.
 */
public interface UiFlowActions {
    void showPreflightActivity();
    /**
     * UiFlowBroadcaster sends this under the "message" extra, and it may be null.
     */
    void showErrorActivity(String message);
    void showBusySpinner(String title, String message);
    void showProgressDialog(String title, String message, boolean indeterminate, boolean cancelable);
    /**
     * Carried as the "useBackStack" extra by UiFlowBroadcaster.
     */
    void showRegistrationActivity(boolean userback);
    void showMainActivity();
    /**
     * Sent as the "INT_MAC" extra; null is allowed.
     */
    void showHubMigrationActivity(String mac);
    void showErrorAlert(String title, String message);
    void showNoInternetActivity();
    void finishActivity(String tag);
    void showHubListActivity();
    void finishAllButActivity(String tag);
    void hideProgressDialog();
    void hideBusySpinner();
}
