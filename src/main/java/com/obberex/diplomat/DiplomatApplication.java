/*
 * The process-wide application object, reachable through a static instance set in onCreate, that
 * owns the shared ControllerSession, the SocketClient, the UI flow broadcaster and the analytics
 * tracker. onCreate builds these and configures image loading, push setup and crash reporting; the
 * other methods are entry points that other code calls later. connectSocket resets the socket and
 * hands the outcome to SocketConnectHandler, logout wipes stored state and ends the session, and
 * an optional Wi-Fi receiver restarts Bonjour discovery when Wi-Fi comes up. It also keeps a map
 * of activity tags, the current activity and a one-shot pending value.
 */
package com.obberex.diplomat;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.legrand.intuity.R;
import com.urbanairship.w;
import com.obberex.diplomat.api.ApiClient;
import com.obberex.diplomat.api.BonjourManager;
import com.obberex.diplomat.api.SocketClient;
import com.obberex.diplomat.callbacks2.DualListener;
import com.obberex.diplomat.models.ControllerSession;
import com.obberex.diplomat.security.DiplomatLog;
import com.obberex.diplomat.security.HubCertificates;
import com.obberex.diplomat.security.NfcPreferences;
import com.obberex.diplomat.uiflow.UiFlowBroadcaster;

import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DiplomatApplication extends Application {

    // => Singleton instance
    private static DiplomatApplication instance = null;

    /**
     * Null until onCreate assigns it; code that runs earlier, such as BonjourManager's field setup
     * or BrandSettings' static block, would get null.
     */
    public static DiplomatApplication getInstance() {

        return instance;
    }

    private boolean debugEnabled = false;

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean isEnabled) {
        debugEnabled = isEnabled;
    }

    private boolean testMode = false;

    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean isTestMode) {
        testMode = isTestMode;
    }

    // => Reference to UI Flow Controller
    private UiFlowBroadcaster uiFlowController;

    // => Reference to gAnalytics tracker
    private Tracker tracker;

    /**
     * Held as a strong reference until clearCurrentActivity or another setCurrentActivity call
     * replaces it.
     */
    private Activity currentActivity; 

    // => Reference to running session
    private ControllerSession session = null;

    /**
     * Package-private so SocketConnectHandler can read the connection state directly once a
     * connect attempt finishes.
     */
    SocketClient socketManager = null;

    /**
     * Keyed by a hash code the caller supplies, so adding with a key already present replaces its
     * tag, and removing an absent key changes nothing.
     */
    private Map<Integer, String> activityTags;

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the rest of setup so anything started from here that calls getInstance()
        // sees this object.
        instance = this;

        // init UI Flow controller
        uiFlowController = new UiFlowBroadcaster(this);
        // init socketManager
        socketManager = new SocketClient(this);
        activityTags = new HashMap<Integer, String>();

        DiplomatLog.logDebug("Diplo/DA/OC", "Creating new session.");
        // Creates the session only if none exists, so getSession() is non-null from here on.
        startSession();

        // image loader: display options and configuration
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).build();
        // Newest requests load first (LIFO), each image is cached in memory at one size only, disk
        // cache file names are MD5 hashes, and the memory cache is capped at 2000000 bytes and
        // evicts the least often used images.
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(getApplicationContext()).threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(options).memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache(2000000)).build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);

        // The tracker starts null, so this block runs once per process.
        if (null == tracker) {

            com.urbanairship.a_2 airshipOptions = com.urbanairship.a_2.a(this);
            airshipOptions.m = true;
            w.a(this, airshipOptions, new PushRegistrationListener(this));

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(ApiConfig.analyticsTrackingId);
            // Wraps the previous default handler, so an uncaught exception is reported to
            // analytics and then still passed on to that handler.
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(tracker, Thread.getDefaultUncaughtExceptionHandler(), getApplicationContext()));
            analytics.getLogger().setLogLevel(0);
        }

        DiplomatLog.logDebug("Diplo/DA", String.format("brand values: (%s, %s)", BrandSettings.brand, BrandSettings.brandUrl));
    }

    /**
     * Resets the socket client and clears the session's busy flag before connecting, so the
     * session is not left busy from an earlier attempt. The URL is passed as a string along with
     * the token; SocketConnectHandler later calls callback.onPrimary when the client reports
     * connected and onSecondary otherwise. Needs a session, which onCreate creates.
     */
    public void connectSocket(URL ip, String token, boolean isWebSocket, final DualListener callback) {

        socketManager.reconnect();
        session.setBusy(false);

        if (socketManager == null) {
            socketManager = new SocketClient(this);
        }

        DiplomatLog.logDebug("Diplo/DA/IS", "connect to " + ip.toString());

        socketManager.connect(ip.toString(), token, isWebSocket, new SocketConnectHandler(DiplomatApplication.this, callback));
    }

    public SocketClient getSocketManager() {

        return socketManager;
    }

    public void startSession() {

        if (session == null) {
            session = new ControllerSession();
        }
    }

    public ControllerSession getSession() {

        return session;
    }

    /**
     * Keeps the session object but clears its entries and busy flag, then resets the socket
     * client. logout calls this after session.reset().
     */
    public void endSession2() {

        DiplomatLog.logDebug("Diplo/DA/ES", "endSession() entered.");

        session.clearEntries();

        // clear the busy flag
        session.setBusy(false);

        socketManager.reconnect();
    }

    private WifiConnectivityBroadcastReceiver wifiReceiver = null;
    /**
     * Guards both calls: registering twice would add a second receiver, and unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    private boolean receiverRegistered = false;

    public void registerWifiReceiver() {

        if (!receiverRegistered) {
            // A new receiver each time, so its connectedFlag starts false and the first connected
            // broadcast after registering restarts Bonjour listing.
            wifiReceiver = new WifiConnectivityBroadcastReceiver();
            IntentFilter wifiStateFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            wifiStateFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
            registerReceiver(wifiReceiver, wifiStateFilter);
            receiverRegistered = true;
        }
    }

    public void unregisterWifiReceiver() {

        if (receiverRegistered) {
            unregisterReceiver(wifiReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Does nothing when there is no session. Otherwise it clears stored preferences, cached hub
     * certificates and session state, ends the session, writes isUserLoggedIn=false and clears NFC
     * preferences, in that order.
     */
    public void logout() {

        // clear the session
        if (session != null) {
            DiplomatLog.logDebug("Diplo/DA/l", "Logout Called");
        	ApiClient.refreshDeviceToken();
            session.getStore().clearPreferences();
            HubCertificates.clearCachedCertificates();

            session.reset();
            endSession2();

            // set user not logged in on preferences and save
            SharedPreferences.Editor editor2 = getApplicationContext().getSharedPreferences("MyPreferences", MODE_PRIVATE).edit();
            editor2.putBoolean("isUserLoggedIn", false);
            // commit writes synchronously; its success result is not checked.
            editor2.commit();

            // erase any Nfc preferences
            NfcPreferences.clear(this);
        }
    }

    // Ensure that we can connect to the service
    public boolean isNetworkConnected() {

        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();

        // No active network gives null, which counts as not connected.
        return info != null ? info.isConnected() : false;
    }

    private boolean foreground = false;

    public UiFlowBroadcaster getUiFlowController() {
        return uiFlowController;
    }

    /**
     * Returns a view backed by the map, not a copy, so later adds and removes show through it.
     */
    public Collection<String> getActivityTags() {
        return activityTags.values();
    }

    public void addActivityTag(Integer hashCode, String tag) {
        activityTags.put(hashCode, tag);
        logActivityTags();
    }

    public void removeActivityTag(Integer hashCode) {
        activityTags.remove(hashCode);
        logActivityTags();
    }

    public void setForeground(boolean isForeground) {
        this.foreground = isForeground;
    }

    private void logActivityTags() {
        //Log info about the tracked activities.
        DiplomatLog.logDebug("Diplo/DA/GAA", "********");

        for(Integer hashCode : activityTags.keySet())
        {
            DiplomatLog.logDebug("Diplo/DA/GAA", "hashCode: " + hashCode + " activity tag: " + activityTags.get(hashCode));
        }

        DiplomatLog.logDebug("Diplo/DA/GAA", "********");
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * Both actions feed one connectedFlag, so Bonjour listing restarts once per change from
     * disconnected to connected. Example: a supplicant-connected broadcast followed by a connected
     * network-state broadcast starts listing only on the first; a not-connected broadcast from
     * either action resets the flag.
     */
    public class WifiConnectivityBroadcastReceiver extends BroadcastReceiver {

        boolean connectedFlag = false;

        @SuppressWarnings("deprecation")
        @Override
        public void onReceive(Context context, Intent intent) {

            DiplomatLog.logDebug("Diplo/BA/WCBR", "Wifi Changed");

            String action = intent.getAction();
            // Broadcasts without an action are ignored.
            if (action == null) {
                return;
            }

            if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                boolean isConnected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);

                if (isConnected) {
                    DiplomatLog.logDebug("Diplo/BA/WCBR", "Wifi Changed.  Supplicant says we are connected Wifi.");

                    if (!connectedFlag) {
                        DiplomatLog.logDebug("Diplo/BA/WCBR", "Wifi Changed.  Supplicant says we are connected Wifi. Refreshing Bonjour");
                        connectedFlag = true;
                        BonjourManager.getInstance().startListing();
                    }
                } else {
                    DiplomatLog.logDebug("Diplo/BA/WCBR", "Wifi Changed.  Supplicant says we are NOT connected Wifi");
                    connectedFlag = false;
                }
            } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo netinfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                if (netinfo != null && netinfo.isConnected()) {
                    DiplomatLog.logDebug("Diplo/BA/WCBR", "Wifi Changed.  Regular state change says we are connected Wifi.");

                    if (!connectedFlag) {
                        DiplomatLog.logDebug("Diplo/BA/WCBR", "Wifi Changed.  Regular state change says we are connected Wifi.  Refreshing Bonjour");
                        connectedFlag = true;
                        BonjourManager.getInstance().startListing();
                    }
                } else {
                    DiplomatLog.logDebug("Diplo/BA/WCBR", "Wifi Changed.  Regular state change says we are NOT connected Wifi");
                    connectedFlag = false;
                }
            }
        }
    }

    public Activity getCurrentActivity() {
        return this.currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public void clearCurrentActivity() {
        currentActivity = null;
    }

    public void setPendingValue(String value) {
        this.pendingValue = value;
    }

    private String pendingValue = null;

    /**
     * One-shot handoff: returns a copy of the stored value and clears it, so a second call returns
     * null until setPendingValue runs again.
     */
    public String takePendingValue() {
        String result = null;
        if (null != pendingValue) {
            result = String.copyValueOf(pendingValue.toCharArray());
            pendingValue = null;
        }

        return result;
    }

    public void trackScreen(String analyticsScreenName) {
        tracker.setScreenName(analyticsScreenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * The category comes from a string resource id; note that the label precedes the action in the
     * parameter list.
     */
    public void trackEvent(int categoryId, String analyticsLabel, String analyticsAction) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(categoryId))
                .setAction(analyticsAction)
                .setLabel(analyticsLabel)
                .build());
    }

    /**
     * All button presses share one action string, so these events differ only by category and
     * label.
     */
    public void trackButtonPress(int categoryId, String analyticsButtonLabel) {
        trackEvent(categoryId, analyticsButtonLabel, getString(R.string.analytics_action_button_press));
    }

    public void trackButtonPressById(int categoryId, int labelId) {
        trackButtonPress(categoryId, getString(labelId));
    }
}
