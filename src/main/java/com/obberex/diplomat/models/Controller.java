/*
 * Models one hub as a JSON-backed object for its own fields (name, address, identifier, connected
 * flags, features). It also holds in-memory maps of the hub's devices, thermostats and scenes and
 * a list of device ids waiting to be configured. updateFromJson applies pushed updates to those
 * collections by datatype. Changes are announced through header.notifyListeners, using property
 * names that match the *_KEY constants, such as "devices" or "dataupdate". The room, device, user,
 * activity and mode managers come from their getInstance methods, and openManagers and
 * closeManagers start or stop all five together.
 */
package com.obberex.diplomat.models;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.HubModel;
import com.obberex.diplomat.sync.ActivityManager;
import com.obberex.diplomat.sync.DeviceManager;
import com.obberex.diplomat.sync.ModeManager;
import com.obberex.diplomat.sync.RoomManager;
import com.obberex.diplomat.sync.UserManager;
import com.obberex.diplomat.api.BonjourManager.BonjourService;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.security.DiplomatLog;
import com.obberex.diplomat.async.ConnectWaitTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Controller extends ObberexJsonObject  {

    public static final String ROOMS_KEY = "rooms";
    public static final String DEVICES_KEY = "devices";
    public static final String CONFIGURABLE_DEVICES_KEY = "configurabledevices";
    public static final String THERMOSTATS_KEY = "thermostats";
    public static final String DATA_UPDATE_KEY = "dataupdate";

    /**
     * Stored and returned only through setHandler and getHandler; no other method here uses it.
     */
    private FirmwareVersion handler;

    /**
     * Reflects the last setManagersOpen call, not whether the managers are actually registered.
     * Calling openManagers or closeManagers directly leaves it unchanged.
     */
    private boolean managersOpen = false;
    /**
     * Keyed by each device's integer "id" value. Every change to this map and every iteration over
     * it is done under a lock on the map itself.
     */
    private Map<Integer, Device> devices = new HashMap<Integer, Device>();
    private ArrayList<Integer> configurableDeviceIds = new ArrayList<Integer>();
    /**
     * Keyed by thermostat id, which getThermostatForDevice takes from a device's "zwaveID".
     */
    private Map<Integer, Thermostat> thermostats = new HashMap<Integer, Thermostat>();
    /**
     * Keyed by each scene's "id". Only addScene and removeScene touch this map, and no method here
     * returns it.
     */
    private Map<Integer, Scene> scenes = new HashMap<Integer, Scene>();

    private DeviceManager deviceManager = DeviceManager.getInstance();
    private RoomManager roomManager = RoomManager.getInstance();
    private UserManager userManager = UserManager.getInstance();
    private ActivityManager activityManager = ActivityManager.getInstance();
    private ModeManager modeManager = ModeManager.getInstance();

    public Controller() {
    }

    public Controller(BonjourService service) {
        // Fills name, address and identifier from a Bonjour discovery result. The setters skip a
        // null host or a null "id" attribute, leaving those fields unset.
        this();
        this.put("name", service.getName());
        this.setAddress(service.getHost());
        this.setIdentifier(service.getAttribute("id"));
    }

    public String getAddress() {
        return getString("address");
    }

    public String getMac() {
        return getString("mac");
    }

    public void setAddress(String address) {
        if (address != null) {
            put("address", address);
        }
    }

    public String getIdentifier() {
        return getString("identifier");
    }

    public HubModel getHwVersion() {
        return HubModel.fromVersion(getInteger("hwVersion"));
    }

    public void setIdentifier(String identifier) {
        if (identifier != null) {
            put("identifier", identifier);
        }
    }

    public boolean isConnected() {
        // A missing "connected" value counts as not connected.
        Boolean connected = getBoolean("connected");
        if (connected != null && connected) {
            return true;
        } else {
            return false;
        }
    }

    public void setLocallyConnected(boolean connected) {
        this.put("locallyConnected", Boolean.valueOf(connected));
    }

    public boolean hasWifi() {
        // The "features" entry is a nested JSON object. Both a missing object and a missing "wifi"
        // flag yield false.
        JSONObject features = (JSONObject) this.get("features");

        if(features != null) {
            return features.optBoolean("wifi");
        } else {
            return false;
        }
    }

    public void updateFromJson(JSONObject data){
        DiplomatLog.logDebug("Diplo/ZC/PDU", data.toString());

        // The "datatype" is read from the outer message, so every element of "body" is handled the
        // same way. For example,
        // {"datatype":"RemovedItemType","body":[{"what":"DeviceListType","id":7}]} calls
        // removeDevice(7). A missing "body" skips the loop, but "dataupdate" is still sent once at
        // the end.
        JSONArray jsonArray = data.optJSONArray("body");
        String what;
        for(int i=0; jsonArray != null && i<jsonArray.length(); i++){
            what = data.optString("datatype");
            if ("DeviceListType".equals(what)) {
                // optInt looks up an element without "id" as 0. An unknown id creates and adds a
                // new Device, and a known one is merged in place. "devices" is announced for each
                // element either way, and addDevice announces it a second time.
                Device device = getDevice(Integer.valueOf(((JSONObject)jsonArray.opt(i)).optInt("id")));
                if (device == null) {
                    device = new Device();
                    device.mergeFrom((JSONObject)jsonArray.opt(i));
                    if (device != null) {
                        addDevice(device);
                    }
                }
                else {
                    device.mergeFrom((JSONObject)jsonArray.opt(i));
                }
                header.notifyListeners("devices");
            } else if ("ThermostatsListType".equals(what)) {
                // getOrCreateThermostat sends no "thermostats" notification, so thermostats
                // created or changed here are announced only by the final "dataupdate".
                Thermostat thermostat = getOrCreateThermostat(Integer.valueOf(((JSONObject)jsonArray.opt(i)).optInt("id")));
                thermostat.mergeFrom((JSONObject)jsonArray.opt(i));
            } else if ("RemovedItemType".equals(what)) {
                String removedType = ((JSONObject)jsonArray.opt(i)).optString("what");
                Integer id = ((JSONObject)jsonArray.opt(i)).optInt("id");
                if ("DeviceListType".equals(removedType)) {
                    removeDevice(id);
                } else if ("ThermostatsListType".equals(removedType)) {
                    removeThermostat(id);
                } else if ("SceneListType".equals(removedType)) {
                    removeScene(id);
                }
            } else if ("FindDeviceType".equals(what)) {
                // A device the hub found in a search, waiting to be configured.
                addConfigurableDevice(((JSONObject)jsonArray.opt(i)).optInt("id"));
            }
        }
        header.notifyListeners("dataupdate");
    }

    public boolean isManagersOpen() {
        return managersOpen;
    }

    public void setManagersOpen(boolean open) {
        // Passing true reopens the managers. Passing false only clears the flag and does not call
        // closeManagers.
        if (open) {
            openManagers();
        }
        this.managersOpen = open;
    }

    /**
     * Returns the same DeviceManager as getDeviceManager.
     */
    public DeviceManager getConnectionManager() {
        return deviceManager;
    }

    public DeviceManager getDeviceManager() {
        return deviceManager;
    }

    public RoomManager getRoomManager() {
        return roomManager;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public ActivityManager getActivityManager() {
        return activityManager;
    }

    public ModeManager getModeManager() {
        return modeManager;
    }

    public void openManagers() {
        // Each open first unregisters and stops all five managers, then registers and starts them
        // in the same order.
        closeManagers();
        DiplomatLog.logDebug("Diplo/ZC/OM", "opening the managers");
        roomManager.register();
        deviceManager.startListening();
        userManager.register();
        activityManager.startListening();
        modeManager.register();
    }

    public void closeManagers() {
        DiplomatLog.logDebug("Diplo/ZC/CM", "closing the managers");
        roomManager.unregister();
        deviceManager.stopListening();
        userManager.unregister();
        activityManager.stopListening();
        modeManager.unregister();
    }

    public String getDisplayName() {
        String dname = getString("displayName");
        // The literal "(null)" is treated like a missing or empty display name, and the result
        // falls back to getName.
        if ((dname == null) || dname.isEmpty() || dname.equals("(null)")) {
            return getName();
        } else {
            return dname;
        }
    }

    public void setHandler(FirmwareVersion handler) {
        this.handler = handler;
    }

    public FirmwareVersion getHandler() {
        return this.handler;
    }

    public ArrayList<Integer> getConfigurableDeviceIds() {
        synchronized (configurableDeviceIds) {
            // Returns a copy made under the lock, so callers can iterate it while updates add or
            // clear ids.
            return new ArrayList<Integer>(configurableDeviceIds);
        }
    }

    public void addConfigurableDevice(Integer deviceId) {
        synchronized (configurableDeviceIds){
            // Null ids and ids already present are ignored, and "configurabledevices" is sent only
            // when an id is actually added.
            if ((deviceId != null) && !configurableDeviceIds.contains(deviceId)) {
                configurableDeviceIds.add(deviceId);
                header.notifyListeners("configurabledevices");
            }
        }
        DiplomatLog.logDebug("Diplo/ZC/ACD", "added configurable device: " + deviceId + "ndevs: " + configurableDeviceIds.size());
    }

    public void clearConfigurableDevices() {
        synchronized (configurableDeviceIds) {
            configurableDeviceIds.clear();
            header.notifyListeners("configurabledevices");
        }
    }

    // Device Management
    public void addDevice(Device device) {
        synchronized (devices) {
            // A device with the same id replaces the earlier entry. The "id" value must be held as
            // an Integer, or the cast fails.
            devices.put((Integer) device.get("id"), device);
            header.notifyListeners("devices");
        }
        DiplomatLog.logDebug("Diplo/ZC/AD", "Added device: " + device.getName() + " Num devices: " + devices.size());
    }

    public void removeDevice(int deviceId) {
        synchronized (devices) {
            // Removing an id that is not present still sends "devices".
            devices.remove(deviceId);
            header.notifyListeners("devices");
        }
        DiplomatLog.logDebug("Diplo/ZC/AD", "Removed device: " + deviceId + " Num devices: " + devices.size());
    }

    public Device getDevice(int deviceId) {
        synchronized (devices) {
            return devices.get(deviceId);
        }
    }

    public Device findDevice(String adapterDevId, String adapterId, String adapterManagerID) {
        Device result = null;

        synchronized (devices) {
            for (Device item : devices.values()) {
                // All three adapter ids must be present and equal to the arguments. The first
                // match in the map's iteration order is returned, or null if none matches.
                if (item.getAdapterID() != null && item.getAdapterDevID() != null && item.getAdapterManagerID() != null &&
                        item.getAdapterDevID().equals(adapterDevId) && item.getAdapterID().equals(adapterId) &&
                        item.getAdapterManagerID().equals(adapterManagerID)) {
                    result = item;
                    break;
                }
            }
        }
        return result;
    }

    public int getDeviceCount() {
        return devices.size();
    }

    public void clearDevices() {
        synchronized (devices) {
            devices.clear();
            header.notifyListeners("devices");
        }
    }

    public void addThermostat(Thermostat thermostat) {
        thermostats.put((Integer) thermostat.get("id"), thermostat);
        header.notifyListeners("thermostats");
        DiplomatLog.logDebug("ZC/RT", "Added thermostat: " + thermostat.get("id"));
    }

    public void removeThermostat(int thermostatId) {
        thermostats.remove(thermostatId);
        header.notifyListeners("thermostats");
        DiplomatLog.logDebug("ZC/RT", "Removed thermostat: " + thermostatId);
    }


    public Thermostat getOrCreateThermostat(int thermostatId) {
        // For an unknown key, stores an empty Thermostat with no "id" and sends no notification.
        // updateFromJson merges the received data into it right after.
        if (!thermostats.containsKey(thermostatId)) {
            thermostats.put(new Integer(thermostatId), new Thermostat());
        }
        return thermostats.get(thermostatId);
    }

    public int getThermostatCount() {
        return thermostats.size();
    }

    public void clearThermostats() {
        thermostats.clear();
        header.notifyListeners("thermostats");
    }

    public String getName() {
        return (String) get("name");
    }

    public boolean isOnline() {
        return (Boolean) get("connected");
    }

    @Override
    public String toString() {
        return getName();
    }

    public Thermostat getThermostatForDevice (Device device){
        // A device without "zwaveID" gets null. Otherwise a missing thermostat is created with
        // that id and the device's name and stored, without a "thermostats" notification.
        Integer tid = device.getInteger("zwaveID");
        Thermostat t = null;
        if (tid != null) {
            if (thermostats.get(tid) == null) {
                Thermostat tnew = new Thermostat();
                tnew.put("id", tid);
                tnew.put("name", device.getName());
                thermostats.put(tid, tnew);
            }
            t = thermostats.get(tid);
        }
        return t;
    }

    public Device getDeviceForThermostat (Thermostat thermostat){
        // Linear search for the device whose "zwaveID" equals this thermostat's id; returns null
        // if there is none.
        Integer tid = thermostat.getInteger("id");
        synchronized (devices) {
            for (Device item : devices.values()) {
                if (tid.equals(item.getInteger("zwaveID"))) {
                    return item;
                }
            }
        }
        return null;
    }

    public void addScene (Scene s) {
        scenes.put(s.getInteger("id"), s);
    }

    public void removeScene (int sid) {
        if (scenes.containsKey(sid)) {
            scenes.remove(sid);
        }
    }

    public List<ObberexJsonObject> getDevicesInRoom(int roomId) {
        List<ObberexJsonObject> result = new ArrayList<ObberexJsonObject>();

        synchronized (devices) {
            for (ObberexJsonObject item : devices.values()) {
                // Devices without a "roomID" never match, since equals with null is false.
                if (Integer.valueOf(roomId).equals(item.getInteger("roomID"))) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    public ObberexJsonObject getDeviceByZwaveId(int devId) {
        synchronized (devices) {
            for (ObberexJsonObject item : devices.values()) {
                if ((item.getInteger("zwaveID") != null) && item.getInteger("zwaveID").equals(devId)) {
                    return item;
                }
            }
        }
        return null;
    }

    public void fetchData(DiplomatApplication app, MultiListener listener){
        // Sends a thermostat list request through a ConnectWaitTask, and the outcome is delivered
        // to the given listener.
        ConnectWaitTask fetchTask = new ConnectWaitTask(app, RequestFactory.createThermostatListRequest(), listener);
        fetchTask.execute();
    }

    public List<Device> getDevices() {
        List<Device> result = new ArrayList<Device>();

        synchronized (devices) {
            // Copies the values under the lock, so the returned list does not change with later
            // updates.
            for (Device item : devices.values()) {
                result.add(item);
            }
        }
        return result;
    }

    public Routine getCurrentMode() {
        // Mode data comes from the ModeManager, not from this object's fields.
        return modeManager.getCurrentMode();
    }

    public Routine getMode(Integer id) {
        return modeManager.getMode(id);
    }
}
