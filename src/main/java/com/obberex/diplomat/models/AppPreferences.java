/*
 * Keeps the app's settings as fields of this JSON-backed object and mirrors some of them into the
 * private SharedPreferences file named by PREFS_NAME, which the constructor reads back through
 * loadPreferences. The device token and tutorial flag are written to storage on every set. The
 * email and username are written only when saveUserEmail, saveUsername or saveCredentials is
 * called, and the uuid, pod URL, Janrain token, RAS ticket and wireless-setup flag are never
 * written. The controller list and last connected controller skip the in-memory fields and go
 * straight to storage as JSON strings. Every storage call goes through
 * DiplomatApplication.getInstance(), so that instance must exist before an AppPreferences is
 * created.
 */
package com.obberex.diplomat.models;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferences extends ObberexJsonObject{

    public AppPreferences() {
        // Loading here means a new instance already holds the stored token, email, username and
        // tutorial flag.
        loadPreferences();
    }

    /**
     * Changed and read only through setModified and isModified; no other method here touches it.
     */
    private boolean modified = false;

    private static final String uuidKey = "uuid";
    private static final String deviceTokenKey = "devicetoken";
    private static final String janrainAccessTokenKey = "janrainaccesstoken";
    private static final String rasTicketKey = "rasticket";
    private static final String wirelessSetupPendingKey = "wirelesssetuppending";

    private static final String PREFS_NAME = "com.obberex.diplomat.prefs";
    private static final String podUrlKey = "podurl";
    private static final String userEmailKey = "useremail";
    private static final String usernameKey = "username";
    private static final String controllersKey = "controllers";
    private static final String lastConnectedControllerKey = "last_connected_controller";
    private static final String hasSeenTutorialKey = "has_seen_tutorial";

    /**
     * Set by loadPreferences and never cleared, not even by clearPreferences.
     */
    private boolean initialized = false;

    public void loadPreferences() {
        SharedPreferences prefs = DiplomatApplication.getInstance().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        // Missing keys load as empty strings, and the tutorial flag defaults to true. Because
        // setDeviceToken and setHasSeenTutorial also call putPreference, loading writes those two
        // values straight back to storage, each with its own synchronous commit.
        setDeviceToken(prefs.getString(deviceTokenKey, ""));
        setUserEmail(prefs.getString(userEmailKey, ""));
        setUsername(prefs.getString(usernameKey, ""));
        setHasSeenTutorial(prefs.getBoolean(hasSeenTutorialKey, true));
        initialized = true;
    }

    public void clearPreferences() {
        // Removes all six stored keys in one batch that is applied asynchronously, then calls
        // clearData on the in-memory side. Memory-only keys such as uuid and pod URL have nothing
        // in storage to remove.
        SharedPreferences.Editor editor = DiplomatApplication.getInstance().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE).edit();
        editor.remove(deviceTokenKey);
        editor.remove(userEmailKey);
        editor.remove(usernameKey);
        editor.remove(controllersKey);
        editor.remove(lastConnectedControllerKey);
        editor.remove(hasSeenTutorialKey);
        editor.apply();
        clearData();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean hasSeenTutorial() {
        // A missing tutorial flag counts as seen, which matches the true default used when
        // loading.
        return (getBoolean(hasSeenTutorialKey) == null) ? true : getBoolean(hasSeenTutorialKey);
    }

    public void setHasSeenTutorial(Boolean hasSeenTutorial) {
        this.put(hasSeenTutorialKey, hasSeenTutorial);
        putPreference(hasSeenTutorialKey, hasSeenTutorial);
    }

    /**
     * Set when the user asks to connect a newly registered hub to Wi-Fi, so the dashboard opens
     * the wireless setup; cleared once that setup is left. Kept in memory only.
     */
    public boolean isWirelessSetupPending() {
        // An unset flag reads as false.
        Boolean pending = getBoolean(wirelessSetupPendingKey);
        return pending != null && pending;
    }

    public void setWirelessSetupPending(boolean pending) {
        this.put(wirelessSetupPendingKey, pending);
    }

    public String getPodUrl() {
        return (String) this.get(podUrlKey);
    }

    public void setPodUrl(String url) {
        this.put(podUrlKey, url);
    }

    public String getUuid() {
        return (String) this.get(uuidKey);
    }

    public void setUuid(String uuid) {
        this.put(uuidKey, uuid);
    }

    public String getJanrainAccessToken() {
        return (String) this.get(janrainAccessTokenKey);
    }

    private void setJanrainAccessToken(String janrainAccessToken) {
        this.put(janrainAccessTokenKey, janrainAccessToken);
    }

    public String getUserEmail() {
        return (String) this.get(userEmailKey);
    }

    public void setUserEmail(String userEmail) {
        this.put(userEmailKey, userEmail);
    }

    public ArrayList<Controller> getCachedControllers(){
        // Reads the stored JSON rather than any in-memory field, so the result reflects the last
        // cacheControllers call. The default "{ \"controllers\": [] }" makes an absent cache yield
        // an empty list. On a parse error the exception is logged and the entries built so far are
        // returned.
        SharedPreferences preferences = DiplomatApplication.getInstance().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        ArrayList<Controller> controllersList = new ArrayList<Controller>();

        try {
            DiplomatLog.logInfo("******", preferences.getString(controllersKey, "{ \"controllers\": [] }"));
            JSONObject jsonObject = new JSONObject(preferences.getString(controllersKey, "{ \"controllers\": [] }"));
            DiplomatLog.logInfo("*****",jsonObject.toString());
            JSONArray array = jsonObject.optJSONArray("controllers");

            for(int i = 0; i < array.length(); i++){
                Controller controller = new Controller();
                controller.mergeFrom(array.optJSONObject(i));
                // Each restored controller is marked not connected, so isConnected reports false
                // for it until the flag is set again.
                controller.put("connected", false);
                controllersList.add(controller);
            }
        } catch (JSONException e) {
            DiplomatLog.logInfo("Diplo/ZC/gC", "Unable to parse controllers json");
            e.printStackTrace();
        }
        return controllersList;
    }

    public void saveUserEmail(){
        SharedPreferences.Editor editor = DiplomatApplication.getInstance().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE).edit();
        // Writes with commit, which blocks until the file is saved, unlike the apply used in
        // saveCredentials.
        editor.putString(userEmailKey, getUserEmail());
        editor.commit();
    }

    public String getUsername() {
        String username = (String) this.get(usernameKey);
        // Backslashes become spaces for display: a stored HOME\guest returns "HOME guest", and a
        // missing username returns "".
        return (username == null) ? "" : username.replace("\\", " ");
    }

    public String getDomain() {
        String username = (String) this.get(usernameKey);
        String domain = "";

        if (username == null) {
            domain = "";
        }
        else {
            // Splits at the first backslash, so HOME\guest gives the domain "HOME". A username
            // with no backslash gives "".
            int index = username.indexOf("\\");
            if (index == -1) {
                domain = "";
            } else {
                domain = username.substring(0, index);
            }
        }
        return domain;
    }

    public String getAccountName() {
        String username = (String) this.get(usernameKey);
        String acct = "";

        if (username == null) {
            acct = "";
        }
        else {
            // The account is everything after the first backslash, so HOME\guest gives "guest" and
            // A\B\C gives "B\C". A username with no backslash gives "", not the whole name.
            int index = username.indexOf("\\");
            if (index == -1) {
                acct = "";
            } else {
                acct = username.substring(index + 1, username.length());
            }
        }
        return acct;
    }

    public void setUsername(String username) {
        this.put(usernameKey, username);
    }

    public void saveUsername(){
        SharedPreferences.Editor editor = DiplomatApplication.getInstance().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE).edit();
        editor.putString(usernameKey, (String)this.get(usernameKey));
        editor.commit();
    }

    public void saveCredentials(){
        // Stores username, device token and email together with apply, which returns before the
        // write reaches disk.
        SharedPreferences.Editor editor = DiplomatApplication.getInstance().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE).edit();
        editor.putString(usernameKey, (String)this.get(usernameKey));
        editor.putString(deviceTokenKey, getDeviceToken());
        editor.putString(userEmailKey, getUserEmail());
        editor.apply();
    }

    public String getDeviceToken(){ return (String) this.get(deviceTokenKey);}

    public void setDeviceToken(String deviceToken){
        // Writes the token through to storage at once. A null token matches neither type check in
        // putPreference, so nothing is stored for it.
        this.put(deviceTokenKey, deviceToken);
        putPreference(deviceTokenKey, getDeviceToken());
    }

    public String getAndroidId() {
        // Read from the system settings provider on every call and not kept in this object or in
        // the preferences file.
        return Settings.Secure.getString(DiplomatApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void setRasTicket(String ticket) {
        this.put(rasTicketKey, ticket);
    }

    public String getRasTicket() {
        return (String)this.get(rasTicketKey);
    }


    public void cacheControllers(Collection<Controller> controllers) {
        // Stores {"controllers": [...]} built from each controller's toJsonObject, which is the
        // shape getCachedControllers parses. An empty collection stores an empty array. The
        // connected state is stored as given and reset to false on load.
        JSONObject jsonObject = new JSONObject();

        JSONArray cachedControllers = new JSONArray();
        try {
            for (Controller c : controllers){
                cachedControllers.put(c.toJsonObject());
            }
            jsonObject.putOpt("controllers", cachedControllers);
        } catch (JSONException e) {
            DiplomatLog.logInfo("Diplo/ZC/cC", "Unable to create json from controller list");
            e.printStackTrace();
        }
        DiplomatLog.logDebug("Diplo/ZC/cC", "Controllers JSON Being Cached " + jsonObject.toString());
        putPreference(controllersKey, jsonObject.toString());
    }

    public void cacheLastConnectedController(Controller lastController){
        // A null controller leaves the previously stored value untouched.
        if (lastController != null) {
            DiplomatLog.logDebug("Diplo/ZC/sLCC", "Storing last connected controller: " + lastController.toJsonObject().toString());
            putPreference(lastConnectedControllerKey, lastController.toJsonObject().toString());
        }
    }

    public  static Controller loadLastConnectedController(Context context) {
        // Being static, this needs only a Context, not an AppPreferences instance. The default "{
        // }" has no keys, so an absent entry returns null. A stored value that fails to parse
        // returns the new, empty Controller created here instead.
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        Controller controller = new Controller();

        try {
            String controllerStr = preferences.getString(lastConnectedControllerKey, "{ }");
            JSONObject jsonObject = new JSONObject(controllerStr);
            DiplomatLog.logDebug("Diplo/ZC/gLCCC", "Retrieved last controller from cache: " + controllerStr);
            if (!jsonObject.keys().hasNext()){
                controller = null;
            } else {
                controller.mergeFrom(jsonObject);
                controller.put("connected", false);
            }
        } catch (JSONException e) {
            DiplomatLog.logInfo("Diplo/ZC/gC", "Unable to parse last connected controller json");
            e.printStackTrace();
        }
        return controller;
    }

    public Controller getLastConnectedController(){
        return loadLastConnectedController(DiplomatApplication.getInstance());

    }

    private void putPreference(String key, Object value){
        // Only String and Boolean values are written. Any other type, or null, leaves the editor
        // empty, and the commit changes nothing. Each call commits synchronously on its own.
        SharedPreferences.Editor editor = DiplomatApplication.getInstance().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE).edit();
        if (value instanceof String){
            editor.putString(key, (String)value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean)value);
        }
        editor.commit();
    }
}
