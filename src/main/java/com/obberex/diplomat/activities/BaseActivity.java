/*
 * Common parent of the app's screens. Each instance registers itself with DiplomatApplication
 * under its hashCode and getScreenTag(), creates a UiFlowController, and ties two broadcast
 * receivers to its time in the foreground: onResume creates and registers them and marks the
 * activity as current, while onPause and onDestroy unregister them. When connectivity changes, the
 * connectivity receiver ends the session and routes to NoInternetActivity on loss, or routes from
 * NoInternetActivity back to PreflightActivity when the network returns and a session exists.
 * Subclasses override getScreenTag to name themselves.
 */
package com.obberex.diplomat.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.security.AuthHelper;
import com.obberex.diplomat.security.DiplomatLog;
import com.obberex.diplomat.security.TabletChecker;
import com.obberex.diplomat.sync.OrientationRegistry;
import com.obberex.diplomat.uiflow.UiFlowBroadcastReceiver;
import com.obberex.diplomat.uiflow.UiFlowController;
import com.obberex.diplomat.uiflow.UiFlowIntents;

public class BaseActivity extends ActionBarActivity {

    protected DiplomatApplication app;

    private UiFlowBroadcastReceiver uiFlowReceiver;
    /**
     * Null whenever no receiver is registered; unregisterReceivers relies on that so the call in
     * onDestroy does nothing after onPause.
     */
    private ConnectivityBroadcastReceiver connectivityReceiver = null;
    /**
     * Fetched in onResume; onConfigurationChanged forwards to it, so a configuration change before
     * the first onResume would find it null.
     */
    private OrientationRegistry networkState;

    protected UiFlowController uiFlowController;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Non-tablets stay in portrait.
        if (!TabletChecker.isTablet(this)) {
            this.setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        }

        app = (DiplomatApplication) getApplication();
        uiFlowController = new UiFlowController(this);

        DiplomatLog.logDebug("Diplo/BA/OC", "Creating activity tag: " + getScreenTag());
        // Keying by hashCode lets onDestroy remove exactly this instance's tag even when several
        // instances share one screen tag.
        app.addActivityTag(this.hashCode(), getScreenTag());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Initialises the auth helper only when no user pool exists yet.
        if (AuthHelper.getUserPool() == null) {
            AuthHelper.init(getApplicationContext());
        }
        com.urbanairship.analytics.d.a(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        com.urbanairship.analytics.d.b(this);
    }

    protected void onResume() {
    	DiplomatLog.logDebug(getScreenTag(), "onResume called!");
        // Debug is switched off while a screen is in the foreground and back on in onPause.
        DiplomatApplication.getInstance().setDebugEnabled(false);
        super.onResume();

        // New receiver objects are made on every resume, matched by the unregister call in
        // onPause.
        uiFlowReceiver = new UiFlowBroadcastReceiver(uiFlowController);
        connectivityReceiver = new ConnectivityBroadcastReceiver();
        networkState = OrientationRegistry.getInstance();

        // With no network, every screen except NoInternetActivity interrupts the flow and
        // finishes. The method still goes on to register the receivers, and the pause that follows
        // removes them.
        if (!app.isNetworkConnected() && !getScreenTag().equals("NoInternetActivity")) {
            uiFlowController.interruptFlow();
            finish();// so that you don't have to worry about receivers if you're destroying yourself
        }

        // A pending test-mode flag resets the flow once and is then cleared, so later resumes do
        // not reset it again.
        if (DiplomatApplication.getInstance().isTestMode()) {
            uiFlowController.resetFlow();
            DiplomatApplication.getInstance().setTestMode(false);
        }

        DiplomatLog.logDebug(getScreenTag(), "registering receivers...");

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
        registerReceiver(uiFlowReceiver, UiFlowIntents.getIntentFilter());

        DiplomatApplication.getInstance().setCurrentActivity(this);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        networkState.onConfigurationChanged(newConfig);
    }

    protected void onPause() {
    	DiplomatLog.logDebug(getScreenTag(), "onPause called!");
        DiplomatApplication.getInstance().setDebugEnabled(true);
    	super.onPause();
    	// Unregisters after super.onPause and nulls the fields, so the later call from onDestroy
    	// skips both.
    	unregisterReceivers();
        DiplomatApplication.getInstance().clearCurrentActivity();
    }

    private void unregisterReceivers() {
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        if(uiFlowReceiver != null) {
            unregisterReceiver(uiFlowReceiver);
            uiFlowReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Receivers show as null here when onPause has already unregistered them.
        DiplomatLog.logDebug("Diplo/BA/OC","Destroying activity tag: " + getScreenTag()+ " ConnectivityBroadCastReceiver : " + connectivityReceiver + " UiFlowBroadcastReceiver: " + uiFlowReceiver);
        unregisterReceivers();

        app.removeActivityTag(this.hashCode());
        // Cleans up and detaches the controller created in onCreate.
        uiFlowController.cleanup();
        uiFlowController.detach();
    }

    /**
     * Subclasses override this. The value is compared with "NoInternetActivity" in this class and
     * is the tag stored in the application for this instance.
     */
    public String getScreenTag() {
        return "BaseActivity";
    }

    public class ConnectivityBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // On loss the session ends, and unless this screen is NoInternetActivity the flow
                // is interrupted and that screen is opened. On return, only NoInternetActivity
                // with a live session resets the flow and opens PreflightActivity; without a
                // session it stays where it is.
                if (!app.isNetworkConnected()) {
                    DiplomatLog.logDebug("Diplo/BA/CBR/OC/", "[CONNECTIVITY] not connected");
                    app.endSession2();
                    DiplomatLog.logDebug("Diplo/BA/CBR/OC", "current tag: " + getScreenTag());
                    if (!getScreenTag().equals("NoInternetActivity")) {
                        uiFlowController.interruptFlow();
                        uiFlowController.startActivityForTag("NoInternetActivity");
                    }
                }
                else {
                    DiplomatLog.logDebug("Diplo/BA/CBR/OC", "[CONNECTIVITY] connected : do we have a session ? " +app.getSession() + " getTag : " + getScreenTag());

                    if (app.getSession() != null &&
                            getScreenTag().equals("NoInternetActivity")) {
                        uiFlowController.resetFlow();
                        uiFlowController.startActivityForTag("PreflightActivity");
                    }
                }
            }
        }
    }
}
