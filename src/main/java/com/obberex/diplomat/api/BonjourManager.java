/*
 * Finds services of a given mDNS type on the Wi-Fi network with JmDNS and caches each type's
 * result with the time it was fetched. queryServices answers a callback either from that cache or
 * by starting a BonjourListTask, which holds a multicast lock, lists services on a background
 * thread, stores the result in the cache and passes it to the callback. The cache map is shared
 * between the calling thread and the task and is always accessed under its own lock. The callback
 * field is set just before each task is created, and the task copies it, so a later query does not
 * redirect an earlier task's result.
 */
package com.obberex.diplomat.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.obberex.diplomat.ApiConfig;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.models.TimedGroup;
import com.obberex.diplomat.security.DiplomatLog;
import lib.zonoff.diplomat.accessories.AppUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;

public class BonjourManager {
    private static final String serviceType = ApiConfig.bonjourServiceType;

    /**
     * Initialized when the singleton is first created and reads DiplomatApplication.getInstance(),
     * so BonjourManager.getInstance() must not run before the application's onCreate.
     */
    private WifiManager wifiManager = (WifiManager) DiplomatApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
    private HashMap<String, TimedGroup> cachedLists = new HashMap<String, TimedGroup>();
    private TypedCallback<ArrayList<BonjourService>, String> callback;
    private AsyncTask<String, Void, Void> listTask;

    private static BonjourManager instance;
    /**
     * Cache entries older than 45000 ms (45 s) are refreshed unless the caller accepts expired
     * ones.
     */
    private static int cacheTimeoutMillis = 45000;

    @SuppressLint("WifiManagerLeak") private BonjourManager() {}

    public static BonjourManager getInstance() {

        if (instance == null) {
            DiplomatLog.logDebug("Diplo/BM/GI", "creating a new BonjourManager");
            instance = new BonjourManager();
        }
        return instance;
    }

    /**
     * Removes every occurrence of " Diplomat API", e.g. "Kitchen Diplomat API" becomes "Kitchen".
     */
    private String stripApiSuffix(String source) {

        return source.replace(" Diplomat API", "");
    }

    /**
     * cancel(true) may interrupt the running task; the task's onCancelled then reports "Cancelled"
     * to the callback that started it.
     */
    public void cancelListing() {
        if (listTask != null) {
            listTask.cancel(true);
        }
    }

    private class BonjourListTask extends AsyncTask<String, Void, Void> {
        private javax.jmdns.JmDNS jmdns;
        private WifiManager.MulticastLock multicastLock;
        // Captured at creation, so each task answers the caller that started it.
        private final TypedCallback<ArrayList<BonjourService>, String> callback = BonjourManager.this.callback;

        @Override
        protected Void doInBackground(String... params) {
            String type = params[0];
            DiplomatLog.logInfo("Diplo/BL/dIB", "Getting bonjour list in background: " + type);
            // Android filters incoming multicast packets unless a multicast lock is held, and mDNS
            // replies are multicast.
            multicastLock = wifiManager.createMulticastLock("diplomatlock");
            multicastLock.setReferenceCounted(true);
            multicastLock.acquire();

            int ipInt = wifiManager.getConnectionInfo().getIpAddress();
            // getIpAddress returns the IPv4 address with the first octet in the lowest byte; e.g.
            // 0x0A01A8C0 gives bytes 192, 168, 1, 10, so JmDNS binds to 192.168.1.10.
            byte[] bytes = new byte[] {(byte) (ipInt & 0xFF), (byte) ((ipInt >> 8) & 0xFF), (byte) ((ipInt >> 16) & 0xFF), (byte) ((ipInt >> 24) & 0xFF)};

            InetAddress phoneAddr = null;

            try {
                phoneAddr = InetAddress.getByAddress(bytes);
            } catch (UnknownHostException uhe) {
                uhe.printStackTrace();
            }

            try {
                // Falls back to JmDNS choosing its own interface when no address was built.
                if (phoneAddr != null) {
                    DiplomatLog.logDebug("Diplo/BM/", "" + "addr: " + phoneAddr.toString());
                    jmdns = javax.jmdns.JmDNS.create(phoneAddr, "localhost");
                } else {
                    DiplomatLog.logDebug("Diplo/BM/", " " + "using default JmDNS constructor");
                    jmdns = javax.jmdns.JmDNS.create();
                }

            } catch (IOException e) {
                e.printStackTrace();
                if (multicastLock.isHeld()) {
                    multicastLock.release();
                }
                callback.onKeyReceived("Could not create JmDNS for some reason");
                return null;
            }

            // Blocks for up to 6000 ms while collecting replies.
            javax.jmdns.ServiceInfo[] infoList = jmdns.list(type, 6000L);

            ArrayList<BonjourService> newBonjourList = new ArrayList<BonjourService>();

            int count = 0;
            for (javax.jmdns.ServiceInfo info : infoList) {
                String hostname = "";
                // Only the first address is used, for the log and for the check below; its string
                // form includes a "/".
                if (info.getInetAddresses().length > 0) {
                    hostname = info.getInetAddresses()[0].toString();
                }
                DiplomatLog.logInfo("Bonjour Service Info", "name: " + info.getName() + " ip: " + hostname);
                Enumeration<String> names = info.getPropertyNames();
                HashMap<String, String> attributes = new HashMap<String, String>();
                while(names.hasMoreElements()){
                    String next = names.nextElement();
                    attributes.put(next, info.getPropertyString(next));
                }
                // only include services if they have a valid IP
                if (hostname.length() > 0 && info.getInet4Addresses().length > 0) {

                    newBonjourList.add(new BonjourService(stripApiSuffix(info.getName()), info.getInet4Addresses()[0].toString().replace("/", ""), attributes));
                }
                count++;
            }

            // Stored even when empty, stamped with the current time, and replaces any earlier
            // entry for this type.
            TimedGroup newGroup = new TimedGroup(newBonjourList, type, Calendar.getInstance());
            synchronized (cachedLists) {
                cachedLists.put(type, newGroup);
            }
            // Runs on the background thread, so callers that touch the UI must post back to the
            // main thread.
            callback.onValueReceived(newGroup.getItems());

            try {
                jmdns.close();
                jmdns = null;
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (multicastLock.isHeld()) {
                multicastLock.release();
            }

            synchronized (cachedLists) {
                DiplomatLog.logInfo("Diplo/BM/dIB", "Close Everything.  All Bonjour Services Cached: " + cachedLists.keySet().toString());
            }

            return null;
        }

        /**
         * On the normal path jmdns is already null; this closes it only if the earlier close
         * threw.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (jmdns != null) {
                try {
                    jmdns.close();
                    jmdns = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Runs instead of onPostExecute when the task was cancelled; it releases the lock, closes
         * JmDNS if still open, then reports "Cancelled". A task cancelled after delivering its
         * list reports both.
         */
        @Override
        protected void onCancelled() {
            if (multicastLock != null && multicastLock.isHeld()) {
                multicastLock.release();
            }
            if (jmdns != null) {
                try {
                    jmdns.close();
                    jmdns = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            callback.onKeyReceived("Cancelled");
        }
    }

    /**
     * Inner class, so each instance keeps a reference to the manager; attributes are the service's
     * TXT properties.
     */
    public class BonjourService {
        private String name;
        private String host;
        private HashMap<String, String> attributes;

        public BonjourService(String name, String host, HashMap<String, String> attributes) {
            this.name = name;
            this.host = host;
            this.attributes = attributes;
        }

        public String getName() {
            return name;
        }

        public String getHost() {
            return host;
        }

        /**
         * Null when there is no attribute map or the key is absent.
         */
        public String getAttribute(String key) {
            return attributes == null ? null : attributes.get(key);
        }

        @Override
        public String toString() {
            return String.format("%s, %s", name, host);
        }
    }

    /**
     * Forces a fresh query, cancels any running one and sends the result to a no-op callback, so
     * its only effect is refreshing the cache.
     */
    public void startListing() {
        queryServices(serviceType, true, new NoOpDataCallback(this), false, true);
    }

    /**
     * Uses the cached list while it is under 45 s old, otherwise queries; a running query is
     * cancelled.
     */
    public void listServices(String type, TypedCallback<ArrayList<BonjourService>, String> callback) {
        queryServices(type, false,  callback, false, true);
    }

    /**
     * The cache is used when a task is still running and cancelExisting is false, or when an entry
     * exists, refresh is false, and it is fresh or acceptExpired is true. Example: an entry
     * fetched 30 s ago is returned; at 50 s a new query starts unless acceptExpired. In the
     * running-task case the caller gets the cached list or an empty one, never the running task's
     * result.
     */
    public void queryServices(String type, boolean refresh, TypedCallback<ArrayList<BonjourService>, String> callback, boolean acceptExpired, boolean cancelExisting) {

        boolean taskRunning = false;

        if (listTask != null && (listTask.getStatus() == AsyncTask.Status.PENDING || listTask.getStatus() == AsyncTask.Status.RUNNING)) {
            if (cancelExisting) {
                DiplomatLog.logInfo("Diplo/BM/gBL", "Should cancel bonjour");
                try {
                    // The cancelled task still reports "Cancelled" to its own captured callback.
                    listTask.cancel(true);
                } catch (IllegalStateException ise) {
                    DiplomatLog.logInfo("Diplo/BM/gBL", "Problem cancelling bonjourlistupdater");
                    ise.printStackTrace();
                }
            } else {
                taskRunning = true;
            }
        } else {
            DiplomatLog.logInfo("Diplo/BM/gBL", "bonjourlistupdater is either null or not 'running'");
        }

        // check for a cached copy
        TimedGroup cachedList;
        boolean hasCached;
        synchronized (cachedLists) {
            cachedList = cachedLists.get(type);
            hasCached = cachedLists.containsKey(type);
        }

        if (taskRunning || (!(cachedList == null || refresh || !hasCached || (!acceptExpired && cachedList.getDate().getTimeInMillis() < (Calendar.getInstance().getTimeInMillis() - cacheTimeoutMillis))))) {
            DiplomatLog.logInfo("Diplo/BM/gBL", "Using cached bonjour list");
            if (hasCached) {
                callback.onValueReceived(cachedList.getItems());
            } else {
                callback.onValueReceived(new ArrayList<BonjourService>());
            }
        } else {
            // perform actual query
            this.callback = callback;
            DiplomatLog.logInfo("Diplo/BM/gBL", "Trying bonjour");
            listTask = new BonjourListTask();
            // The type is the task's only parameter.
            AppUtils.executeParallel(listTask, new String[]{type});
        }
    }

    /**
     * Returns the entry whatever its age, or null if the type was never queried.
     */
    public TimedGroup getCachedList(String type) {

        synchronized (cachedLists) {
            return cachedLists.get(type);
        }
    }
}
