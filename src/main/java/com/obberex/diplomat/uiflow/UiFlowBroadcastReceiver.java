/*
 * Receives the UI flow broadcasts sent by UiFlowBroadcaster and turns each action string into the
 * matching UiFlowActions call, unpacking the same extras the broadcaster packed. The handler given
 * at construction is the receiver's only state. Actions are tested in one else-if chain, so at
 * most one branch runs. The error, no-internet and preflight screens are not shown while the
 * application reports debug enabled. Actions with no branch, such as the device assistant action
 * that UiFlowIntents still puts in its filter, are ignored.
 */
package com.obberex.diplomat.uiflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.security.DiplomatLog;

/**
 * Handles the UI flow broadcast intents.
 */
public class UiFlowBroadcastReceiver extends BroadcastReceiver {

     /**
     * Handler for the UI flow actions
     */
    private UiFlowActions actions;

     /**
     * Constructor
     *
     * @param actions The handler for the UI flow actions
     */
    public UiFlowBroadcastReceiver(UiFlowActions actions) {
        // Every branch of onReceive calls this handler, so it must not be null.
        this.actions = actions;
    }

     /**
     * Handles the received broadcast intent and triggers the appropriate UI flow action
     * within the client.
     *
     * @param context The context of the receiver.
     * @param intent The intent which was received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The value logged as background state is isDebugEnabled, the same flag that gates three
        // branches below.
        DiplomatLog.logDebug("BroadCastReceiver", "intent : " + intent.getAction() +
                " isAppInBackground ? " + DiplomatApplication.getInstance().isDebugEnabled());
        if(intent.getAction().equals(UiFlowIntents.ACTION_SHOW_BUSY_SPINNER)) {
            actions.showBusySpinner(intent.getStringExtra("title"), intent.getStringExtra("message"));
        } else if(intent.getAction().equals(UiFlowIntents.ACTION_HIDE_BUSY_SPINNER)) {
            actions.hideBusySpinner();
        } else if (intent.getAction().equals(UiFlowIntents.ACTION_SHOW_PROGRESS_DIALOG)){
            // If the sender left these extras out, indeterminate and cancelable both default to
            // true.
            actions.showProgressDialog(intent.getStringExtra("title"), intent.getStringExtra("message"),
                    intent.getBooleanExtra("indeterminate", true),
                    intent.getBooleanExtra("cancelable", true));
        } else if(intent.getAction().equals(UiFlowIntents.ACTION_HIDE_PROGRESS_DIALOG)) {
            actions.hideProgressDialog();
        }  else if(intent.getAction().equals(UiFlowIntents.ACTION_SHOW_ERROR_ALERT)) {
            actions.showErrorAlert(intent.getStringExtra("title"),
                    intent.getStringExtra("message"));
        } else if(intent.getAction().equals(UiFlowIntents.ACTION_FINISH_ACTIVITY)) {
            actions.finishActivity(intent.getStringExtra("tag"));
            // Finishing by tag also switches the application into test mode; the finish-all-but
            // branch does the same.
            DiplomatApplication.getInstance().setTestMode(true);
        } else if(intent.getAction().equals(UiFlowIntents.ACTION_FINISH_ALL_BUT_ACTIVITY)) {
            actions.finishAllButActivity(intent.getStringExtra("tag"));
            DiplomatApplication.getInstance().setTestMode(true);
        } else if(intent.getAction().equals(UiFlowIntents.ACTION_SHOW_ERROR_ACTIVITY) && !DiplomatApplication.getInstance().isDebugEnabled()) {
            // A missing message extra still opens the error screen, with an empty message instead
            // of null.
            if(intent.hasExtra("message")) {
                String message = intent.getStringExtra("message");
                DiplomatLog.logDebug("Diplo/UIFBR", message);
                actions.showErrorActivity(message);
            }
            else {
                Log.v("Diplo/UIFBR", "no intent extra");
                actions.showErrorActivity("");
            }
        } else if(intent.getAction().equals(UiFlowIntents.ACTION_SHOW_MAIN_ACTIVITY)) {
            actions.showMainActivity();
        } else if(intent.getAction().equals(UiFlowIntents.ACTION_SHOW_NO_INTERNET_ACTIVITY) && !DiplomatApplication.getInstance().isDebugEnabled()) {
            // The debug check is part of the else-if test, so while debug is enabled this action
            // falls through the later branches, which never match it, and nothing happens.
            actions.showNoInternetActivity();
        }  else if(intent.getAction().equals(UiFlowIntents.ACTION_SHOW_PREFLIGHT_ACTIVITY) && !DiplomatApplication.getInstance().isDebugEnabled()) {
            actions.showPreflightActivity();
        } else if(intent.getAction().equals(UiFlowIntents.ACTION_SHOW_REGISTRATION_ACTIVITY)) {
            // useBackStack defaults to false here, but UiFlowBroadcaster always sets it.
            boolean userback = intent.getBooleanExtra("useBackStack", false);
            actions.showRegistrationActivity(userback);
        } else if(intent.getAction().equals(UiFlowIntents.ACTION_SHOW_HUBLIST_ACTIVITY)) {
            actions.showHubListActivity();
        } else if(intent.getAction().equals(UiFlowIntents.ACTION_SHOW_HUBMIGRATION_ACTIVITY)) {
            // UiFlowBroadcaster always puts INT_MAC, even when it is null, so hasExtra is true and
            // the handler can still receive null.
            if(intent.hasExtra("INT_MAC")) {
                actions.showHubMigrationActivity(intent.getStringExtra("INT_MAC"));
            }
            else {
                actions.showHubMigrationActivity(null);
            }
        }
    }
}
