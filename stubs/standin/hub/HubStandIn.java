// Stand-in for the hub (the home-automation controller device): a socket.io server
// (engine.io-server on Jetty) with TLS on a loopback address (127.0.0.1 unless set), holding its home (devices, thermostats, rooms,
// users, modes, activities) in memory. A client first sends WebsocketAuthenticate: datatype
// WSAuthenticateType3 with [{ticket, version}] (a ticket the cloud stand-in issued for this hub's
// mac; the remote path) or WSAuthenticateType with [{username, password, version}] (the local
// account; the local path); a bad ticket or password closes the socket. Requests arrive as the
// "message" event and each gets one reply under the same msg, status 0 (refuse() sets another for
// the next request of a name); the lists come from the
// home, DeviceSetState / DeviceSetValue change it and the changed device is pushed to every
// authenticated client as the "DataUpdate" event. TLS uses the server certificate of
// standin.StandInCa and accepts (does not require) a client certificate the CA issued; start()
// adds the CA to the platform's trust (StandInCa.installPlatformTrust) for the remote path.
// advertise() announces it on Bonjour (_diplomat._tcp.local.) for the local path.
package standin.hub;

import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.JettyWebSocketHandler;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.websocket.server.NativeWebSocketServletContainerInitializer;
import org.eclipse.jetty.websocket.server.WebSocketUpgradeFilter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.StandInCa;
import standin.cloud.CloudStandIn;

public class HubStandIn {

    /** The port the app reaches a hub on remotely (https://<ras>:8088). */
    public static final int REMOTE_PORT = 8088;
    /** The port the app reaches a hub on locally (https://<Bonjour address>:443). */
    public static final int LOCAL_PORT = 443;

    /** The datatype of each list reply, by request name. */
    private static final Map<String, String> LIST_TYPES = new LinkedHashMap<String, String>();
    static {
        LIST_TYPES.put("DeviceGetList", "DeviceListType");
        LIST_TYPES.put("ThermostatGetList", "ThermostatsListType");
        LIST_TYPES.put("RoomGetList", "RoomListV2Type");
        LIST_TYPES.put("ActivityGetLists", "ActivityListType");
        LIST_TYPES.put("UserGetList", "UsersListType");
        LIST_TYPES.put("ModeGetList", "ModeInfoType");
    }

    private final String mac;
    private final CloudStandIn cloud;
    /**
     * The loopback address it listens on (the ras the cloud lists for it): the system property
     * standin.hub.address, else 127.0.0.1; at() sets another (127.0.0.1 to 127.0.0.40).
     */
    private String address = System.getProperty("standin.hub.address", "127.0.0.1");

    // The home. Devices by id, in the order they were added.
    private final Map<Integer, JSONObject> devices = new LinkedHashMap<Integer, JSONObject>();
    private final List<JSONObject> thermostats = new ArrayList<JSONObject>();
    private final List<JSONObject> rooms = new ArrayList<JSONObject>();
    private final List<JSONObject> users = new ArrayList<JSONObject>();
    private final List<JSONObject> modes = new ArrayList<JSONObject>();
    /** Activities by activityType (1 time, 2 device, 3 manual scenes, 4 ...). */
    private final Map<Integer, List<JSONObject>> activities = new LinkedHashMap<Integer, List<JSONObject>>();
    private String username = "admin";
    private String password = "admin";
    private String coreSoftwareVersion = "7.7.0";
    private String coreBuildNumber = "1";

    private final List<JSONObject> received = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final Set<SocketIoSocket> authenticated = Collections.newSetFromMap(new ConcurrentHashMap<SocketIoSocket, Boolean>());

    private Server server;
    private EngineIoServer engineIo;

    /**
     * A hub with this mac. Tickets are checked with cloud (null: remote sign-in is refused);
     * while it runs, the cloud lists it as connected.
     */
    public HubStandIn(String mac, CloudStandIn cloud) {
        this.mac = mac;
        this.cloud = cloud;
        for (int type = 1; type <= 4; type++) {
            activities.put(type, new ArrayList<JSONObject>());
        }
        String[] modeNames = {"Home", "Away", "Night", "Vacation"};
        for (int i = 0; i < modeNames.length; i++) {
            JSONObject mode = new JSONObject();
            put(mode, "id", i + 1);
            put(mode, "name", modeNames[i]);
            put(mode, "active", i == 0);
            put(mode, "iconIdentifier", i + 1);
            addMode(mode);
        }
    }

    public String getMac() {
        return mac;
    }

    /** Listens on this loopback address (set before start); returns this. */
    public HubStandIn at(String address) {
        this.address = address;
        return this;
    }

    public String getAddress() {
        return address;
    }

    /** Starts on its address (127.0.0.1 unless set) at 8088, the remote port. */
    public HubStandIn start() throws Exception {
        return start(REMOTE_PORT);
    }

    /**
     * Starts on its address at each of the given ports (0: ephemeral), all with TLS, e.g.
     * start(HubStandIn.REMOTE_PORT, HubStandIn.LOCAL_PORT) for both paths.
     */
    public synchronized HubStandIn start(int... ports) throws Exception {
        // The app reaches the remote port with the platform's trust, so the CA joins it.
        StandInCa.get().installPlatformTrust();
        engineIo = new EngineIoServer();
        SocketIoServer socketIo = new SocketIoServer(engineIo);
        socketIo.namespace("/").on("connection", args -> {
            final SocketIoSocket socket = (SocketIoSocket) args[0];
            socket.on("message", message -> onMessage(socket, message.length > 0 ? message[0] : null));
            socket.on("disconnect", reason -> authenticated.remove(socket));
        });

        server = new Server();
        for (int port : ports) {
            SslContextFactory.Server tls = new SslContextFactory.Server();
            tls.setSslContext(StandInCa.get().newServerContext());
            tls.setWantClientAuth(true);
            ServerConnector connector = new ServerConnector(server, tls);
            connector.setHost(address);
            connector.setPort(port);
            server.addConnector(connector);
        }
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        final EngineIoServer eio = engineIo;
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
                eio.handleRequest(request, response);
            }
        }), "/socket.io/*");
        NativeWebSocketServletContainerInitializer.configure(context,
                (servletContext, container) -> container.addMapping("/socket.io/*",
                        (request, response) -> new JettyWebSocketHandler(eio)));
        WebSocketUpgradeFilter.configure(context);
        server.setHandler(context);
        server.start();
        if (cloud != null) {
            cloud.setHubRas(mac, address);
            cloud.setHubConnected(mac, true);
        }
        return this;
    }

    /**
     * Advertises the hub on Bonjour (multicast DNS on its address), as a hub does on its local
     * network: the service "<name> Diplomat API" of type _diplomat._tcp.local. with the TXT
     * attribute id = identifier (the cloud's controller identifier) at the local port. Stops with
     * stop().
     */
    public synchronized HubStandIn advertise(String name, String identifier) throws IOException {
        bonjour = javax.jmdns.JmDNS.create(java.net.InetAddress.getByName(address), "hub-standin");
        Map<String, String> attributes = new LinkedHashMap<String, String>();
        attributes.put("id", identifier);
        bonjour.registerService(javax.jmdns.ServiceInfo.create("_diplomat._tcp.local.", name + " Diplomat API",
                LOCAL_PORT, 0, 0, attributes));
        return this;
    }

    private javax.jmdns.JmDNS bonjour;

    public synchronized void stop() throws Exception {
        if (bonjour != null) {
            bonjour.close();
            bonjour = null;
        }
        if (server != null) {
            if (cloud != null) {
                cloud.setHubConnected(mac, false);
            }
            server.stop();
            engineIo.shutdown();
            authenticated.clear();
            server = null;
        }
    }

    /** The ports it listens on, in the order given to start. */
    public int[] getPorts() {
        int[] ports = new int[server.getConnectors().length];
        for (int i = 0; i < ports.length; i++) {
            ports[i] = ((ServerConnector) server.getConnectors()[i]).getLocalPort();
        }
        return ports;
    }

    // --- the home ---

    /** The local account (WSAuthenticateType); the hub's default is admin / admin. */
    public synchronized void setLocalLogin(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /** What GetSystemInformation reports; the default is 7.7.0 build 1. */
    public synchronized void setSystemInformation(String coreSoftwareVersion, String coreBuildNumber) {
        this.coreSoftwareVersion = coreSoftwareVersion;
        this.coreBuildNumber = coreBuildNumber;
    }

    /**
     * Adds a device (fields as the app reads them: id, name, roomID, deviceType, categoryID,
     * subCategoryID, parentID, value, deviceStateDoc, ...). Without an id it gets the next free
     * one. The hub keeps the object; returns it.
     */
    public synchronized JSONObject addDevice(JSONObject device) {
        put(device, "id", device.has("id") ? device.optInt("id") : nextId(devices.values()));
        devices.put(device.optInt("id"), device);
        return device;
    }

    /** The device with this id as the hub holds it now, or null. */
    public synchronized JSONObject getDevice(int id) {
        JSONObject device = devices.get(id);
        return device == null ? null : copy(device);
    }

    public synchronized List<JSONObject> getDevices() {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject device : devices.values()) {
            result.add(copy(device));
        }
        return result;
    }

    /**
     * Changes a device as if it changed by itself (merged as DeviceSetState merges) and pushes it
     * to the clients.
     */
    public void updateDevice(int id, JSONObject changes) {
        JSONObject device;
        synchronized (this) {
            device = devices.get(id);
            if (device == null) {
                throw new IllegalArgumentException("no device " + id);
            }
            merge(device, changes);
            device = copy(device);
        }
        push("DeviceListType", device);
    }

    public synchronized JSONObject addThermostat(JSONObject thermostat) {
        put(thermostat, "id", thermostat.has("id") ? thermostat.optInt("id") : nextId(thermostats));
        thermostats.add(thermostat);
        return thermostat;
    }

    /** Adds a room {id, name, ord}, the next free id and the next place. */
    public synchronized JSONObject addRoom(String name) {
        JSONObject room = new JSONObject();
        put(room, "id", nextId(rooms));
        put(room, "name", name);
        put(room, "ord", rooms.size());
        rooms.add(room);
        return room;
    }

    /** Adds a user {userID, firstName, lastName, userCode, email}. */
    public synchronized JSONObject addUser(JSONObject user) {
        users.add(user);
        return user;
    }

    /** Adds a mode {id, name, active, iconIdentifier}. */
    public synchronized JSONObject addMode(JSONObject mode) {
        put(mode, "id", mode.has("id") ? mode.optInt("id") : nextId(modes));
        modes.add(mode);
        return mode;
    }

    /** Adds an activity {id, name, systemType} of activityType 1 to 4. */
    public synchronized JSONObject addActivity(int activityType, JSONObject activity) {
        List<JSONObject> list = activities.get(activityType);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            activities.put(activityType, list);
        }
        list.add(activity);
        return activity;
    }

    /** Every message received so far, in order. */
    public List<JSONObject> getReceived() {
        synchronized (received) {
            return new ArrayList<JSONObject>(received);
        }
    }

    // --- the protocol ---

    private void onMessage(SocketIoSocket socket, Object payload) {
        JSONObject request;
        try {
            request = payload instanceof JSONObject ? (JSONObject) payload : new JSONObject(String.valueOf(payload));
        } catch (JSONException e) {
            return;
        }
        received.add(request);
        String msg = request.optString("msg");
        String datatype = request.optString("datatype");
        JSONArray body = request.optJSONArray("body");
        JSONObject first = body != null ? body.optJSONObject(0) : null;
        if (first == null) {
            first = new JSONObject();
        }

        if ("WebsocketAuthenticate".equals(msg)) {
            if (signIn(datatype, first)) {
                authenticated.add(socket);
                reply(socket, msg, datatype, new JSONArray());
            } else {
                socket.disconnect(true);
            }
            return;
        }
        if (!authenticated.contains(socket)) {
            socket.disconnect(true);
            return;
        }
        Integer refusal = refusals.remove(msg);
        if (refusal != null) {
            reply(socket, msg, datatype, new JSONArray(), refusal);
            return;
        }

        JSONObject changed = null;
        JSONArray replyBody;
        String replyType = LIST_TYPES.containsKey(msg) ? LIST_TYPES.get(msg) : datatype;
        synchronized (this) {
            if ("DeviceGetList".equals(msg)) {
                replyBody = array(devices.values());
            } else if ("ThermostatGetList".equals(msg)) {
                replyBody = array(thermostats);
            } else if ("RoomGetList".equals(msg)) {
                replyBody = array(rooms);
            } else if ("ActivityGetLists".equals(msg)) {
                replyBody = activityLists(first.optInt("activityType"));
            } else if ("UserGetList".equals(msg)) {
                replyBody = array(users);
            } else if ("ModeGetList".equals(msg)) {
                replyBody = new JSONArray();
                for (JSONObject mode : modes) {
                    replyBody.put(modeInfo(mode));
                }
            } else if ("GetSystemInformation".equals(msg)) {
                JSONObject info = new JSONObject();
                put(info, "coreSoftwareVersion", coreSoftwareVersion);
                put(info, "coreBuildNumber", coreBuildNumber);
                replyBody = new JSONArray().put(info);
            } else if ("DeviceSetState".equals(msg) || "DeviceSetValue".equals(msg)) {
                JSONObject device = devices.get(first.optInt("id"));
                if (device != null) {
                    if ("DeviceSetState".equals(msg)) {
                        JSONObject document = device.optJSONObject("deviceStateDoc");
                        if (document == null) {
                            document = new JSONObject();
                            put(device, "deviceStateDoc", document);
                        }
                        JSONObject sent = first.optJSONObject("deviceStateDoc");
                        if (sent != null) {
                            merge(document, sent);
                            refreshFromDevice(device, sent);
                            armPartition(document, sent);
                            playBose(document, sent);
                        }
                    } else {
                        put(device, "value", first.opt("value"));
                    }
                    changed = copy(device);
                }
                replyBody = changed != null ? new JSONArray().put(changed) : new JSONArray();
            } else if (AUTOMATION_REQUESTS.contains(msg)) {
                replyBody = automation(msg, body, first);
            } else if (HOME_REQUESTS.contains(msg)) {
                replyBody = home(msg, first);
            } else if (THERMOSTAT_REQUESTS.contains(msg)) {
                replyBody = thermostat(msg, first);
            } else if (DEVICE_REQUESTS.contains(msg)) {
                replyBody = deviceCommand(msg, first);
            } else if (SETUP_REQUESTS.contains(msg)) {
                replyBody = setup(socket, msg, first);
            } else if (MODE_REQUESTS.contains(msg)) {
                replyType = "ModeActivate".equals(msg) ? "ModeInfoType" : "ModeDetailsType";
                replyBody = mode(msg, first);
            } else {
                replyBody = new JSONArray();
            }
        }
        if (replyBody != null) {
            reply(socket, msg, replyType, replyBody);
        }
        flushSetupOutbox();
        flushAutomationPushes();
        flushHomePushes();
        flushThermostatPushes();
        flushDevicePushes();
        flushModePushes();
        if (changed != null) {
            push("DeviceListType", changed);
        }
    }

    // --- device setup: adapters, search, edits, removal ---

    /**
     * The Device Assistant's requests (devicesetup/*). GetAdapterManagersList lists the hub's
     * adapter managers [{string}] (setAdapterManagers; Z-Wave, Nest, Hue, NFC and Sunrise Sunset
     * Manager unless set: the stand-in's choice). FindDevice {adapterManagerName} starts a search:
     * the hub pushes DataUpdate SystemStatusType [{statusValue 1, statusString}] and holds the
     * reply until a device joins (includeDevice: it is added and pushed as DeviceListType, a status
     * with statusValue 2 tells it was found, and the FindDevice reply, datatype FindDeviceType,
     * carries it) or FindDeviceCancel ends the search (an empty FindDevice reply). DeviceChangeName
     * {id, name}, DeviceChangeRoom {device, toRoom} and DeviceSetCategory {id, categoryID,
     * subCategoryID, setFlag: bit 0 the category, bit 1 the subcategory} change the device and push
     * it. ZwaveRemove starts Z-Wave exclusion (a status line; the reply held) until a device leaves
     * (excludeDevice: removed, RemovedItemType pushed, a status line, the ZwaveRemove reply
     * [{id, name}]) or ZwaveCancel ends it. ZwaveRemoveFailedNode {id} removes that device at once,
     * with status lines.
     */
    private static final Set<String> SETUP_REQUESTS = new java.util.HashSet<String>(java.util.Arrays.asList(
            "GetAdapterManagersList", "FindDevice", "FindDeviceCancel", "DeviceChangeName", "DeviceChangeRoom",
            "DeviceSetCategory", "ZwaveRemove", "ZwaveRemoveFailedNode", "ZwaveCancel"));
    private final List<String> adapterManagers = new ArrayList<String>(java.util.Arrays.asList(
            "Z-Wave", "Nest", "Hue", "NFC", "Sunrise Sunset Manager"));
    /** The client waiting for the FindDevice reply and the protocol searched, while a search runs. */
    private SocketIoSocket searcher;
    private String searchProtocol;
    /** The client waiting for the ZwaveRemove reply, while exclusion runs. */
    private SocketIoSocket remover;
    /** What the last setup request sends once its reply is out, in order. */
    private final List<Runnable> setupOutbox = new ArrayList<Runnable>();

    /** The adapter managers GetAdapterManagersList lists from now on. */
    public synchronized void setAdapterManagers(String... names) {
        adapterManagers.clear();
        adapterManagers.addAll(java.util.Arrays.asList(names));
    }

    /** Whether a FindDevice search runs. */
    public synchronized boolean isSearching() {
        return searcher != null;
    }

    /** Whether a ZwaveRemove exclusion runs. */
    public synchronized boolean isRemoving() {
        return remover != null;
    }

    /**
     * A new device joins while a search runs (as when its button is pressed): added as addDevice
     * adds it (its adapterManagerID the protocol searched, unless it has one), pushed, and the
     * search ends with it. Returns it.
     */
    public JSONObject includeDevice(JSONObject device) {
        SocketIoSocket socket;
        JSONObject added;
        synchronized (this) {
            if (searcher == null) {
                throw new IllegalStateException("no search runs");
            }
            if (!device.has("adapterManagerID")) {
                put(device, "adapterManagerID", searchProtocol);
            }
            added = copy(addDevice(device));
            socket = searcher;
            searcher = null;
        }
        push("DeviceListType", added);
        push("SystemStatusType", systemStatus(2, "Found " + added.optString("name")));
        reply(socket, "FindDevice", "FindDeviceType", new JSONArray().put(added));
        return added;
    }

    /** A device leaves while Z-Wave exclusion runs (as when its button is pressed); exclusion ends. */
    public void excludeDevice(int id) {
        SocketIoSocket socket;
        JSONObject gone;
        synchronized (this) {
            if (remover == null) {
                throw new IllegalStateException("no exclusion runs");
            }
            gone = devices.remove(id);
            if (gone == null) {
                throw new IllegalArgumentException("no device " + id);
            }
            socket = remover;
            remover = null;
        }
        push("RemovedItemType", removed("DeviceListType", id));
        push("SystemStatusType", systemStatus(2, "Removed " + gone.optString("name")));
        reply(socket, "ZwaveRemove", null, new JSONArray().put(created(id, gone.optString("name"))));
    }

    /** The reply body of a setup request, or null when its reply is held. */
    private JSONArray setup(SocketIoSocket socket, String msg, JSONObject first) {
        JSONArray result = new JSONArray();
        if ("GetAdapterManagersList".equals(msg)) {
            for (String name : adapterManagers) {
                JSONObject entry = new JSONObject();
                put(entry, "string", name);
                result.put(entry);
            }
        } else if ("FindDevice".equals(msg)) {
            searcher = socket;
            searchProtocol = first.optString("adapterManagerName");
            setupPush("SystemStatusType", systemStatus(1, "Searching for " + searchProtocol + " devices..."));
            return null;
        } else if ("FindDeviceCancel".equals(msg)) {
            if (searcher != null) {
                final SocketIoSocket waiting = searcher;
                searcher = null;
                setupPush("SystemStatusType", systemStatus(1, "Search cancelled"));
                setupOutbox.add(() -> reply(waiting, "FindDevice", "FindDeviceType", new JSONArray()));
            }
        } else if ("DeviceChangeName".equals(msg) || "DeviceChangeRoom".equals(msg) || "DeviceSetCategory".equals(msg)) {
            JSONObject device = devices.get(first.optInt("DeviceChangeRoom".equals(msg) ? "device" : "id"));
            if (device != null) {
                if ("DeviceChangeName".equals(msg)) {
                    put(device, "name", first.optString("name"));
                } else if ("DeviceChangeRoom".equals(msg)) {
                    put(device, "roomID", first.optInt("toRoom"));
                } else {
                    int flag = first.optInt("setFlag", 3);
                    if ((flag & 1) != 0) {
                        put(device, "categoryID", first.optInt("categoryID"));
                    }
                    if ((flag & 2) != 0) {
                        put(device, "subCategoryID", first.optInt("subCategoryID"));
                    }
                }
                setupPush("DeviceListType", copy(device));
                result.put(copy(device));
            }
        } else if ("ZwaveRemove".equals(msg)) {
            remover = socket;
            setupPush("SystemStatusType", systemStatus(1, "Press the button on the device to remove it"));
            return null;
        } else if ("ZwaveRemoveFailedNode".equals(msg)) {
            int id = first.optInt("id");
            JSONObject gone = devices.remove(id);
            if (gone != null) {
                setupPush("SystemStatusType", systemStatus(1, "Removing failed node " + gone.optString("name")));
                setupPush("RemovedItemType", removed("DeviceListType", id));
                setupPush("SystemStatusType", systemStatus(2, "Removed " + gone.optString("name")));
                result.put(created(id, gone.optString("name")));
            }
        } else if ("ZwaveCancel".equals(msg)) {
            if (remover != null) {
                final SocketIoSocket waiting = remover;
                remover = null;
                setupPush("SystemStatusType", systemStatus(1, "Remove cancelled"));
                setupOutbox.add(() -> reply(waiting, "ZwaveRemove", null, new JSONArray()));
            }
        }
        return result;
    }

    private void setupPush(final String datatype, final JSONObject item) {
        setupOutbox.add(() -> push(datatype, item));
    }

    private void flushSetupOutbox() {
        List<Runnable> outbox;
        synchronized (this) {
            outbox = new ArrayList<Runnable>(setupOutbox);
            setupOutbox.clear();
        }
        for (Runnable send : outbox) {
            send.run();
        }
    }

    /** A SystemStatusType item: statusValue (1 in progress, 2 done) and the line to show. */
    private static JSONObject systemStatus(int value, String text) {
        JSONObject status = new JSONObject();
        put(status, "statusValue", value);
        put(status, "statusString", text);
        return status;
    }

    // --- NFC tags (reached through the hub api: standin.hubapi.HubApiStandIn) ---

    /**
     * A tag scanned at the NFC adapter with this id (a device of deviceType 75): a known tag (a
     * device with adapterManagerID "NFC", parentID the adapter and adapterDevID the tag) runs what
     * it triggers, the Event activities with a device condition on it (their scene members are
     * applied and the changed devices pushed). Returns false for a tag the hub does not know.
     */
    public boolean scanNfcTag(int adapterId, String tag) {
        List<JSONObject> changed = new ArrayList<JSONObject>();
        synchronized (this) {
            JSONObject device = nfcTag(adapterId, tag);
            if (device == null) {
                return false;
            }
            scannedTags.add(tag);
            for (JSONObject activity : activities.get(2)) {
                JSONObject event = first(activity.optJSONArray("events"));
                JSONArray conditions = event != null ? event.optJSONArray("conditions") : null;
                boolean triggered = false;
                for (int i = 0; conditions != null && i < conditions.length(); i++) {
                    triggered |= conditions.optJSONObject(i).optInt("condType") == 4
                            && conditions.optJSONObject(i).optInt("trigDeviceID") == device.optInt("id");
                }
                JSONObject scene = first(activity.optJSONArray("scenes"));
                JSONArray members = triggered && scene != null ? scene.optJSONArray("sceneMembers") : null;
                for (int i = 0; members != null && i < members.length(); i++) {
                    JSONObject result = applyMember(members.optJSONObject(i));
                    if (result != null) {
                        changed.add(result);
                    }
                }
            }
        }
        for (JSONObject device : changed) {
            push("DeviceListType", device);
        }
        return true;
    }

    /**
     * Adds a tag to the NFC adapter with this id: a device "NFC Tag <n>" (deviceType 76, the
     * stand-in's choice) with adapterManagerID "NFC", parentID the adapter and adapterDevID the
     * tag, pushed as DeviceListType. Returns it.
     */
    public JSONObject addNfcTag(int adapterId, String tag) {
        JSONObject added;
        synchronized (this) {
            JSONObject device = nfcTag(adapterId, tag);
            if (device == null) {
                int count = 0;
                for (JSONObject other : devices.values()) {
                    count += "NFC".equals(other.optString("adapterManagerID")) && other.optInt("deviceType") != 75 ? 1 : 0;
                }
                device = new JSONObject();
                put(device, "name", "NFC Tag " + (count + 1));
                put(device, "deviceType", 76);
                put(device, "categoryID", 0);
                put(device, "roomID", 0);
                put(device, "value", 0);
                put(device, "adapterManagerID", "NFC");
                put(device, "adapterDevID", tag);
                put(device, "parentID", adapterId);
                addDevice(device);
            }
            added = copy(device);
        }
        push("DeviceListType", added);
        return added;
    }

    /** Whether the device with this id is an NFC adapter (deviceType 75). */
    public synchronized boolean isNfcAdapter(int id) {
        JSONObject device = devices.get(id);
        return device != null && device.optInt("deviceType") == 75;
    }

    /** The known tags scanned so far, in order. */
    public synchronized List<String> getScannedTags() {
        return new ArrayList<String>(scannedTags);
    }

    private final List<String> scannedTags = new ArrayList<String>();

    private JSONObject nfcTag(int adapterId, String tag) {
        for (JSONObject device : devices.values()) {
            if ("NFC".equals(device.optString("adapterManagerID")) && device.optInt("parentID") == adapterId
                    && tag.equals(device.optString("adapterDevID"))) {
                return device;
            }
        }
        return null;
    }

    // --- rooms, users and system parameters ---

    /**
     * The room, user and system requests of the main screen (callbacks/RoomRequests,
     * callbacks/ApiCalls, the hub settings screens). Rooms {id, name, ord} change with RoomAdd,
     * RoomChangeName, RoomChangeOrder (direction true: down the list, by numPositions; every room
     * is renumbered 0..n-1 and pushed) and RoomRemove; users {userID, firstName, lastName, userCode,
     * email} with UserAdd, UserUpdateUser and UserRemove (id as "value"). Changes are pushed as
     * DataUpdate RoomListV2Type / UsersListType, removals as RemovedItemType [{what, id}].
     * SystemParameterGet gives 1 network ("address=.. netmask=.. gateway=.. dns=.."), 2 date and
     * time ("date=" then "EEE MMM d HH:mm:ss z yyyy" in the hub's zone) and 3 time zone;
     * SystemParameterSet id 3 sets the zone. NetworkConfigurationGet: the wired interface
     * {type 0, iface "eth0", active: cable plugged in (setWired)} and the wireless one {type 1,
     * iface "wlan0", active, ssid: the network joined}. GetSSIDList {iface}: the networks the hub
     * sees (addWifiNetwork) [{ssid, strength, secure 0|1}]. NetworkConfigurationSet {iface, ssid,
     * psk, active}: joins the network when it is seen and the psk is its password (an open one
     * takes any); replies with the network asked for, active when the hub joined it.
     */
    private static final Set<String> HOME_REQUESTS = new java.util.HashSet<String>(java.util.Arrays.asList(
            "RoomAdd", "RoomChangeName", "RoomChangeOrder", "RoomRemove", "UserAdd", "UserUpdateUser",
            "UserRemove", "SystemParameterGet", "SystemParameterSet", "NetworkConfigurationGet",
            "GetSSIDList", "NetworkConfigurationSet"));
    /** Whether the Ethernet cable is plugged in. */
    private boolean wired = true;
    /** The Wi-Fi networks the hub sees: ssid -> {strength, psk (absent: open)}. */
    private final Map<String, JSONObject> wifiNetworks = new LinkedHashMap<String, JSONObject>();
    /** The Wi-Fi network the hub joined, or null. */
    private String joinedSsid;

    /** Plugs the Ethernet cable in or pulls it out. */
    public synchronized void setWired(boolean wired) {
        this.wired = wired;
    }

    /** A Wi-Fi network in the hub's reach, strength 0-100, psk null for an open one. */
    public synchronized void addWifiNetwork(String ssid, int strength, String psk) {
        JSONObject network = new JSONObject();
        put(network, "strength", strength);
        put(network, "psk", psk);
        wifiNetworks.put(ssid, network);
    }

    /** The Wi-Fi network the hub joined, or null. */
    public synchronized String getJoinedWifiNetwork() {
        return joinedSsid;
    }

    private JSONObject wirelessInterface() {
        JSONObject wireless = new JSONObject();
        put(wireless, "type", 1);
        put(wireless, "iface", "wlan0");
        put(wireless, "active", joinedSsid != null);
        put(wireless, "ssid", joinedSsid);
        return wireless;
    }
    /** What the last home request changed, pushed once its reply is out: {datatype, item}. */
    private final List<Object[]> homePushes = new ArrayList<Object[]>();
    private String timeZone = "America/New_York";
    private String networkInfo = "address=127.0.0.1 netmask=255.0.0.0 gateway=127.0.0.1 dns=127.0.0.1";
    private java.util.Date clock;

    /** What SystemParameterGet reports as network (1) and as the hub's time (2; null: now). */
    public synchronized void setSystemParameters(String networkInfo, java.util.Date clock) {
        this.networkInfo = networkInfo;
        this.clock = clock;
    }

    /** The rooms as the hub holds them now, in their order. */
    public synchronized List<JSONObject> getRooms() {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject room : rooms) {
            result.add(copy(room));
        }
        return result;
    }

    public synchronized List<JSONObject> getUsers() {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject user : users) {
            result.add(copy(user));
        }
        return result;
    }

    /** The time zone the hub reports (parameter 3); America/New_York unless set. */
    public synchronized String getTimeZone() {
        return timeZone;
    }

    private JSONArray home(String msg, JSONObject first) {
        JSONArray result = new JSONArray();
        if ("RoomAdd".equals(msg)) {
            JSONObject room = addRoom(first.optString("name"));
            homePushes.add(new Object[] {"RoomListV2Type", copy(room)});
            result.put(created(room.optInt("id"), room.optString("name")));
        } else if ("RoomChangeName".equals(msg)) {
            JSONObject room = find(rooms, "id", first.optInt("id"));
            if (room != null) {
                put(room, "name", first.optString("name"));
                homePushes.add(new Object[] {"RoomListV2Type", copy(room)});
                result.put(copy(room));
            }
        } else if ("RoomChangeOrder".equals(msg)) {
            JSONObject room = find(rooms, "id", first.optInt("id"));
            if (room != null) {
                int from = rooms.indexOf(room);
                int to = from + (first.optBoolean("direction") ? 1 : -1) * first.optInt("numPositions");
                rooms.remove(from);
                rooms.add(Math.max(0, Math.min(rooms.size(), to)), room);
                for (int i = 0; i < rooms.size(); i++) {
                    put(rooms.get(i), "ord", i);
                    homePushes.add(new Object[] {"RoomListV2Type", copy(rooms.get(i))});
                }
            }
        } else if ("RoomRemove".equals(msg)) {
            JSONObject room = find(rooms, "id", first.optInt("id"));
            if (room != null) {
                rooms.remove(room);
                homePushes.add(new Object[] {"RemovedItemType", removed("RoomListV2Type", room.optInt("id"))});
            }
        } else if ("UserAdd".equals(msg)) {
            JSONObject user = new JSONObject();
            int id = 0;
            for (JSONObject other : users) {
                id = Math.max(id, other.optInt("userID"));
            }
            put(user, "userID", id + 1);
            put(user, "firstName", first.optString("firstName"));
            put(user, "lastName", first.optString("lastName"));
            put(user, "userCode", first.optString("userCode"));
            put(user, "email", first.optString("email"));
            users.add(user);
            homePushes.add(new Object[] {"UsersListType", copy(user)});
            result.put(created(id + 1, first.optString("firstName") + " " + first.optString("lastName")));
        } else if ("UserUpdateUser".equals(msg)) {
            JSONObject user = find(users, "userID", first.optInt("userID"));
            if (user != null) {
                for (String key : new String[] {"firstName", "lastName", "userCode", "email"}) {
                    if (first.has(key)) {
                        put(user, key, first.opt(key));
                    }
                }
                homePushes.add(new Object[] {"UsersListType", copy(user)});
                result.put(copy(user));
            }
        } else if ("UserRemove".equals(msg)) {
            JSONObject user = find(users, "userID", first.optInt("value"));
            if (user != null) {
                users.remove(user);
                homePushes.add(new Object[] {"RemovedItemType", removed("UsersListType", user.optInt("userID"))});
            }
        } else if ("SystemParameterGet".equals(msg)) {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", java.util.Locale.ENGLISH);
            format.setTimeZone(java.util.TimeZone.getTimeZone(timeZone));
            result.put(parameter(1, networkInfo));
            result.put(parameter(2, "date=" + format.format(clock != null ? clock : new java.util.Date())));
            result.put(parameter(3, timeZone));
        } else if ("SystemParameterSet".equals(msg)) {
            if (first.optInt("id") == 3) {
                timeZone = first.optString("value");
            }
            result.put(parameter(first.optInt("id"), first.optString("value")));
        } else if ("NetworkConfigurationGet".equals(msg)) {
            JSONObject wired = new JSONObject();
            put(wired, "type", 0);
            put(wired, "iface", "eth0");
            put(wired, "active", this.wired);
            result.put(wired);
            result.put(wirelessInterface());
        } else if ("GetSSIDList".equals(msg)) {
            for (Map.Entry<String, JSONObject> entry : wifiNetworks.entrySet()) {
                JSONObject network = new JSONObject();
                put(network, "ssid", entry.getKey());
                put(network, "strength", entry.getValue().optInt("strength"));
                put(network, "secure", entry.getValue().has("psk") ? 1 : 0);
                result.put(network);
            }
        } else if ("NetworkConfigurationSet".equals(msg)) {
            JSONObject network = wifiNetworks.get(first.optString("ssid"));
            if ("wlan0".equals(first.optString("iface")) && network != null
                    && (!network.has("psk") || network.optString("psk").equals(first.optString("psk")))) {
                joinedSsid = first.optBoolean("active") ? first.optString("ssid") : null;
            }
            JSONObject asked = wirelessInterface();
            put(asked, "active", first.optString("ssid").equals(joinedSsid));
            put(asked, "ssid", first.optString("ssid"));
            result.put(asked);
        }
        return result;
    }

    private void flushHomePushes() {
        List<Object[]> pushes;
        synchronized (this) {
            pushes = new ArrayList<Object[]>(homePushes);
            homePushes.clear();
        }
        for (Object[] update : pushes) {
            push((String) update[0], (JSONObject) update[1]);
        }
    }

    private static JSONObject find(List<JSONObject> items, String key, int id) {
        for (JSONObject item : items) {
            if (item.optInt(key) == id) {
                return item;
            }
        }
        return null;
    }

    private static JSONObject created(int id, String name) {
        JSONObject item = new JSONObject();
        put(item, "id", id);
        put(item, "name", name);
        return item;
    }

    private static JSONObject removed(String what, int id) {
        JSONObject item = new JSONObject();
        put(item, "what", what);
        put(item, "id", id);
        return item;
    }

    private static JSONObject parameter(int id, String value) {
        JSONObject item = new JSONObject();
        put(item, "id", id);
        put(item, "value", value);
        return item;
    }

    // --- thermostats ---

    /**
     * The classic (Z-Wave) thermostat requests (commands/ThermostatControl), applied to the
     * thermostats of addThermostat (ThermostatGetList fields: id, the zwaveID of its device; name,
     * devType, mode (a ThermostatMode ordinal: 0 off, 1 heat, 2 cool, 3 auto, 11 es heat, 12 es
     * cool), setTemp, ambientTemp, fanMode (a FanMode ordinal), engSaveMode (0 on, 255 off),
     * supportedModes (a bit per mode ordinal), operatingState) and pushed as DataUpdate
     * ThermostatsListType once the reply is out: ThermostatSetMode {id, value: mode},
     * ThermostatSetTempV2 {thermID, setpointType: the mode the setpoint is for, setpoint},
     * ThermostatSetEnergySaveMode {id, engSaveMode} (which also moves a heat or cool mode to its
     * energy-save form and back) and ThermostatSetFanMode {id, value: fan mode}. setTemp packs the
     * setpoints of the mode a byte each, big-endian: heat modes [0, es heat, 0, heat], cool modes
     * [0, es cool, 0, cool], auto [es cool, es heat, cool, heat], any other mode the setpoint
     * itself. The hub keeps all four: those the added setTemp does not pack start (its choice) at
     * heat 68, es heat 62, cool 76, es cool 82.
     */
    private static final Set<String> THERMOSTAT_REQUESTS = new java.util.HashSet<String>(java.util.Arrays.asList(
            "ThermostatSetMode", "ThermostatSetTempV2", "ThermostatSetEnergySaveMode", "ThermostatSetFanMode"));
    /** The setpoints of each thermostat by id: es cool, es heat, cool, heat (auto's byte order). */
    private final Map<Integer, int[]> thermostatSetpoints = new java.util.HashMap<Integer, int[]>();
    /** Thermostats the last request changed, pushed once its reply is out. */
    private final List<JSONObject> thermostatPushes = new ArrayList<JSONObject>();
    /** Device changes the hub learns only when the app asks for a refresh, by device id. */
    private final Map<Integer, JSONObject> unseenChanges = new java.util.HashMap<Integer, JSONObject>();

    /** The thermostat with this id as the hub holds it now, or null. */
    public synchronized JSONObject getThermostat(int id) {
        JSONObject thermostat = find(thermostats, "id", id);
        return thermostat == null ? null : copy(thermostat);
    }

    /**
     * Changes a device as the device itself does (e.g. a Nest through its own cloud), merged into
     * it as updateDevice merges; the hub learns it, and pushes it, only when the app asks the
     * device for a refresh (DeviceSetState with {"command":"refresh"} in a state body).
     */
    public synchronized void changeDeviceUnseen(int id, JSONObject changes) {
        JSONObject pending = unseenChanges.get(id);
        if (pending == null) {
            unseenChanges.put(id, copy(changes));
        } else {
            merge(pending, changes);
        }
    }

    /** A refresh command in the sent state document brings in what changed unseen on the device. */
    private void refreshFromDevice(JSONObject device, JSONObject sent) {
        JSONObject state = sent.optJSONObject("state");
        Iterator<?> keys = state != null ? state.keys() : Collections.emptyIterator();
        while (keys.hasNext()) {
            JSONObject entry = state.optJSONObject((String) keys.next());
            JSONObject body = entry != null ? entry.optJSONObject("body") : null;
            if (body != null && "refresh".equals(body.optString("command")) && unseenChanges.containsKey(device.optInt("id"))) {
                merge(device, unseenChanges.remove(device.optInt("id")));
            }
        }
    }

    private JSONArray thermostat(String msg, JSONObject first) {
        JSONObject thermostat = find(thermostats, "id", first.optInt("ThermostatSetTempV2".equals(msg) ? "thermID" : "id"));
        if (thermostat == null) {
            return new JSONArray();
        }
        int[] setpoints = setpointsOf(thermostat);
        int mode = thermostat.optInt("mode");
        if ("ThermostatSetMode".equals(msg)) {
            mode = first.optInt("value");
        } else if ("ThermostatSetTempV2".equals(msg)) {
            int setpoint = first.optInt("setpoint");
            int type = first.optInt("setpointType");
            int index = type == 1 ? 3 : type == 2 ? 2 : type == 11 ? 1 : type == 12 ? 0 : -1;
            if (index >= 0) {
                setpoints[index] = setpoint;
            } else {
                put(thermostat, "setTemp", setpoint);
            }
        } else if ("ThermostatSetEnergySaveMode".equals(msg)) {
            boolean on = first.optInt("engSaveMode") == 0;
            put(thermostat, "engSaveMode", on ? 0 : 255);
            if (on && (mode == 1 || mode == 2)) {
                mode += 10;
            } else if (!on && (mode == 11 || mode == 12)) {
                mode -= 10;
            }
        } else if ("ThermostatSetFanMode".equals(msg)) {
            put(thermostat, "fanMode", first.optInt("value"));
        }
        put(thermostat, "mode", mode);
        if (mode == 1 || mode == 11) {
            put(thermostat, "setTemp", (setpoints[1] & 0xff) << 16 | (setpoints[3] & 0xff));
        } else if (mode == 2 || mode == 12) {
            put(thermostat, "setTemp", (setpoints[0] & 0xff) << 16 | (setpoints[2] & 0xff));
        } else if (mode == 3) {
            put(thermostat, "setTemp", (setpoints[0] & 0xff) << 24 | (setpoints[1] & 0xff) << 16
                    | (setpoints[2] & 0xff) << 8 | (setpoints[3] & 0xff));
        }
        thermostatPushes.add(copy(thermostat));
        return new JSONArray().put(copy(thermostat));
    }

    /** The four setpoints the hub keeps for this thermostat, read from its setTemp the first time. */
    private int[] setpointsOf(JSONObject thermostat) {
        int[] setpoints = thermostatSetpoints.get(thermostat.optInt("id"));
        if (setpoints == null) {
            setpoints = new int[] {82, 62, 76, 68};
            int setTemp = thermostat.optInt("setTemp");
            int mode = thermostat.optInt("mode");
            if (mode == 1 || mode == 11) {
                setpoints[1] = setTemp >> 16 & 0xff;
                setpoints[3] = setTemp & 0xff;
            } else if (mode == 2 || mode == 12) {
                setpoints[0] = setTemp >> 16 & 0xff;
                setpoints[2] = setTemp & 0xff;
            } else if (mode == 3) {
                setpoints = new int[] {setTemp >> 24 & 0xff, setTemp >> 16 & 0xff, setTemp >> 8 & 0xff, setTemp & 0xff};
            }
            thermostatSetpoints.put(thermostat.optInt("id"), setpoints);
        }
        return setpoints;
    }

    private void flushThermostatPushes() {
        List<JSONObject> pushes;
        synchronized (this) {
            pushes = new ArrayList<JSONObject>(thermostatPushes);
            thermostatPushes.clear();
        }
        for (JSONObject thermostat : pushes) {
            push("ThermostatsListType", thermostat);
        }
    }

    // --- automations (activities) ---

    /**
     * The activity requests the app sends (callbacks/ActivityRequests, the activity adapters and
     * chooseactivity/*). Activities are held in the ActivityDetailsType form
     * {id, name, systemType "Scene"|"Timer"|"Event", numModeIDs, modeIDs, numScenes, scenes,
     * numTimers, timers, numEvents, events}; the scene, timer and event of an activity take the
     * activity's id. The list an activity sits in (activityType) follows from it: a Timer, or an
     * Event triggered by a controller (categoryID 8: the sunrise/sunset service) is 1 (time), any
     * other Event 2 (device), a Scene 3 (manual) or 4 (button, when its configMask has bit 0).
     * Each change is pushed as DataUpdate SceneListType / TimerListType / EventListType.
     */
    private static final Set<String> AUTOMATION_REQUESTS = new java.util.HashSet<String>(java.util.Arrays.asList(
            "ActivityGetDetails", "ActivityCreate", "ActivityUpdate", "ActivityDelete", "SceneActivate",
            "EventGetTrigDevicesList", "EventGetTrigReasonListByDevid"));
    /** What the last automation request changed, pushed once its reply is out: {datatype, item}. */
    private final List<Object[]> automationPushes = new ArrayList<Object[]>();
    /** Scene ids activated so far, in order. */
    private final List<Integer> activatedScenes = Collections.synchronizedList(new ArrayList<Integer>());

    /** The activity with this id as the hub holds it (ActivityDetailsType), or null. */
    public synchronized JSONObject getActivity(int id) {
        JSONObject activity = findActivity(id);
        return activity == null ? null : copy(activity);
    }

    /** The activity with this name, or null. */
    public synchronized JSONObject getActivityByName(String name) {
        for (List<JSONObject> list : activities.values()) {
            for (JSONObject activity : list) {
                if (name.equals(activity.optString("name"))) {
                    return copy(activity);
                }
            }
        }
        return null;
    }

    /** The list (activityType 1 to 4) the activity with this id sits in, or 0. */
    public synchronized int getActivityType(int id) {
        for (Map.Entry<Integer, List<JSONObject>> entry : activities.entrySet()) {
            for (JSONObject activity : entry.getValue()) {
                if (activity.optInt("id") == id) {
                    return entry.getKey();
                }
            }
        }
        return 0;
    }

    /** The scene ids SceneActivate ran, in order. */
    public List<Integer> getActivatedScenes() {
        synchronized (activatedScenes) {
            return new ArrayList<Integer>(activatedScenes);
        }
    }

    /**
     * Adds an activity in the ActivityDetailsType form (systemType, name, scenes, timers,
     * events...), filled out, listed and pushed to the clients as ActivityCreate does (as when
     * another client made it); returns it with its id.
     */
    public JSONObject createActivity(JSONObject activity) {
        JSONObject held;
        synchronized (this) {
            held = details(activity, nextActivityId());
            activities.get(activityType(held)).add(held);
            held = copy(held);
        }
        push(listType(held), summary(held));
        return held;
    }

    private JSONArray automation(String msg, JSONArray body, JSONObject first) {
        JSONArray result = new JSONArray();
        if ("ActivityGetDetails".equals(msg)) {
            JSONObject activity = findActivity(first.optInt("id"));
            if (activity != null) {
                result.put(copy(activity));
            }
        } else if ("ActivityCreate".equals(msg)) {
            JSONObject held = details(first, nextActivityId());
            activities.get(activityType(held)).add(held);
            automationPushes.add(new Object[] {listType(held), summary(held)});
            result.put(copy(held));
        } else if ("ActivityUpdate".equals(msg)) {
            JSONObject old = findActivity(first.optInt("id"));
            if (old != null) {
                removeActivity(old.optInt("id"));
                JSONObject held = details(first, old.optInt("id"));
                activities.get(activityType(held)).add(held);
                automationPushes.add(new Object[] {listType(held), summary(held)});
                result.put(copy(held));
            }
        } else if ("ActivityDelete".equals(msg)) {
            JSONObject old = removeActivity(first.optInt("id"));
            if (old != null) {
                automationPushes.add(new Object[] {listType(old), summary(old)});
                result.put(summary(old));
            }
        } else if ("SceneActivate".equals(msg)) {
            activatedScenes.add(first.optInt("id"));
            JSONObject scene = findScene(first.optInt("id"));
            JSONArray members = scene != null ? scene.optJSONArray("sceneMembers") : null;
            for (int i = 0; members != null && i < members.length(); i++) {
                JSONObject changed = applyMember(members.optJSONObject(i));
                if (changed != null) {
                    automationPushes.add(new Object[] {"DeviceListType", changed});
                }
            }
        } else if ("EventGetTrigDevicesList".equals(msg)) {
            for (JSONObject device : devices.values()) {
                JSONObject entry = new JSONObject();
                put(entry, "id", device.optInt("id"));
                put(entry, "name", device.optString("name"));
                result.put(entry);
            }
        } else if ("EventGetTrigReasonListByDevid".equals(msg)) {
            result = triggerReasons(first.optInt("id"));
        }
        return result;
    }

    private void flushAutomationPushes() {
        List<Object[]> pushes;
        synchronized (this) {
            pushes = new ArrayList<Object[]>(automationPushes);
            automationPushes.clear();
        }
        for (Object[] update : pushes) {
            push((String) update[0], (JSONObject) update[1]);
        }
    }

    /**
     * The reasons a device can trigger an event for, {id, type, typeString}: a controller
     * (categoryID 8, the sunrise/sunset service) the sun rising (type 56) and setting (57), any
     * other device being turned on and off.
     */
    private JSONArray triggerReasons(int deviceId) {
        JSONObject device = devices.get(deviceId);
        JSONArray reasons = new JSONArray();
        if (device == null) {
            return reasons;
        }
        boolean sun = device.optInt("categoryID") == 8;
        reasons.put(reason(1, sun ? 56 : 1, sun ? "when the Sun rises" : "is turned on"));
        reasons.put(reason(2, sun ? 57 : 0, sun ? "when the Sun sets" : "is turned off"));
        return reasons;
    }

    private static JSONObject reason(int id, int type, String typeString) {
        JSONObject reason = new JSONObject();
        put(reason, "id", id);
        put(reason, "type", type);
        put(reason, "typeString", typeString);
        return reason;
    }

    /**
     * The held form of an activity sent as ActivityCreateType (events with triggerDevice and
     * timeCondition) or ActivityDetailsType (events with conditions), under this id.
     */
    private JSONObject details(JSONObject sent, int id) {
        JSONObject held = new JSONObject();
        String systemType = sent.optString("systemType");
        put(held, "id", id);
        put(held, "name", sent.optString("name"));
        put(held, "systemType", systemType);
        JSONArray modeIds = sent.optJSONArray("modeIDs");
        put(held, "modeIDs", modeIds != null ? copyValue(modeIds) : new JSONArray());
        put(held, "numModeIDs", sent.optInt("numModeIDs", modeIds != null ? modeIds.length() : 0));

        JSONArray timers = new JSONArray();
        JSONObject timer = first(sent.optJSONArray("timers"));
        if ("Timer".equals(systemType) && timer != null) {
            timer = copy(timer);
            put(timer, "id", id);
            put(timer, "name", sent.optString("name"));
            timers.put(timer);
        }
        put(held, "numTimers", timers.length());
        put(held, "timers", timers);

        JSONArray events = new JSONArray();
        JSONObject event = first(sent.optJSONArray("events"));
        if ("Event".equals(systemType) && event != null) {
            JSONObject heldEvent = new JSONObject();
            put(heldEvent, "id", id);
            put(heldEvent, "enabled", event.optBoolean("enabled", true));
            put(heldEvent, "daysActiveMask", event.optInt("daysActiveMask"));
            JSONArray conditions = new JSONArray();
            JSONObject trigger = event.optJSONObject("triggerDevice");
            if (trigger != null) {
                conditions.put(deviceCondition(id, trigger.optInt("deviceID"), trigger.optInt("reasonID")));
                JSONObject time = event.optJSONObject("timeCondition");
                if (time != null) {
                    conditions.put(timeCondition(id, time));
                }
            } else {
                JSONArray sentConditions = event.optJSONArray("conditions");
                for (int i = 0; sentConditions != null && i < sentConditions.length(); i++) {
                    JSONObject condition = sentConditions.optJSONObject(i);
                    if (condition.optInt("condType") == 4) {
                        conditions.put(deviceCondition(id, condition.optInt("trigDeviceID"), condition.optInt("trigReasonID")));
                    } else {
                        conditions.put(timeCondition(id, condition));
                    }
                }
            }
            put(heldEvent, "numCondsInEvent", conditions.length());
            put(heldEvent, "conditions", conditions);
            events.put(heldEvent);
        }
        put(held, "numEvents", events.length());
        put(held, "events", events);

        JSONArray scenes = new JSONArray();
        JSONObject scene = first(sent.optJSONArray("scenes"));
        JSONObject heldScene = scene != null ? copy(scene) : new JSONObject();
        put(heldScene, "id", id);
        if (!heldScene.has("name")) {
            put(heldScene, "name", sent.optString("name"));
        }
        JSONArray members = heldScene.optJSONArray("sceneMembers");
        put(heldScene, "sceneMembers", members != null ? members : new JSONArray());
        put(heldScene, "numSceneMembers", heldScene.optJSONArray("sceneMembers").length());
        JSONArray notifications = heldScene.optJSONArray("notifications");
        if (notifications == null) {
            notifications = new JSONArray();
            put(heldScene, "notifications", notifications);
        }
        for (int i = 0; i < notifications.length(); i++) {
            JSONObject notification = notifications.optJSONObject(i);
            if (notification != null && notification.isNull("id")) {
                put(notification, "id", id * 100 + i + 1);
            }
        }
        put(heldScene, "numNotifications", notifications.length());
        scenes.put(heldScene);
        put(held, "numScenes", scenes.length());
        put(held, "scenes", scenes);
        return held;
    }

    /** A device condition (condType 4) of an event, with the reason's text. */
    private JSONObject deviceCondition(int eventId, int deviceId, int reasonId) {
        JSONObject condition = new JSONObject();
        put(condition, "id", deviceId);
        put(condition, "eventId", eventId);
        put(condition, "condType", 4);
        put(condition, "trigDeviceID", deviceId);
        put(condition, "trigReasonID", reasonId);
        JSONArray reasons = triggerReasons(deviceId);
        for (int i = 0; i < reasons.length(); i++) {
            if (reasons.optJSONObject(i).optInt("id") == reasonId) {
                put(condition, "trigReasonString", reasons.optJSONObject(i).optString("typeString"));
            }
        }
        put(condition, "timeStart", 0);
        put(condition, "timeEnd", 0);
        return condition;
    }

    /** A time condition (condType 0 any time, 1 before, 2 after, 3 between) of an event. */
    private static JSONObject timeCondition(int eventId, JSONObject sent) {
        JSONObject condition = new JSONObject();
        put(condition, "id", 0);
        put(condition, "eventId", eventId);
        put(condition, "condType", sent.optInt("condType"));
        put(condition, "timeStart", sent.optInt("timeStart"));
        put(condition, "timeEnd", sent.optInt("timeEnd"));
        return condition;
    }

    private int activityType(JSONObject held) {
        String systemType = held.optString("systemType");
        if ("Timer".equals(systemType)) {
            return 1;
        }
        if ("Event".equals(systemType)) {
            JSONObject event = first(held.optJSONArray("events"));
            JSONArray conditions = event != null ? event.optJSONArray("conditions") : null;
            for (int i = 0; conditions != null && i < conditions.length(); i++) {
                JSONObject trigger = devices.get(conditions.optJSONObject(i).optInt("trigDeviceID"));
                if (conditions.optJSONObject(i).optInt("condType") == 4 && trigger != null
                        && trigger.optInt("categoryID") == 8) {
                    return 1;
                }
            }
            return 2;
        }
        JSONObject scene = first(held.optJSONArray("scenes"));
        return scene != null && (scene.optInt("configMask") & 1) == 1 ? 4 : 3;
    }

    private static String listType(JSONObject held) {
        String systemType = held.optString("systemType");
        return "Timer".equals(systemType) ? "TimerListType" : "Event".equals(systemType) ? "EventListType" : "SceneListType";
    }

    private static JSONObject summary(JSONObject held) {
        JSONObject summary = new JSONObject();
        put(summary, "id", held.optInt("id"));
        put(summary, "name", held.optString("name"));
        put(summary, "systemType", held.optString("systemType"));
        return summary;
    }

    private JSONObject findActivity(int id) {
        for (List<JSONObject> list : activities.values()) {
            for (JSONObject activity : list) {
                if (activity.optInt("id") == id) {
                    return activity;
                }
            }
        }
        return null;
    }

    private JSONObject removeActivity(int id) {
        for (List<JSONObject> list : activities.values()) {
            for (Iterator<JSONObject> it = list.iterator(); it.hasNext();) {
                JSONObject activity = it.next();
                if (activity.optInt("id") == id) {
                    it.remove();
                    return activity;
                }
            }
        }
        return null;
    }

    private JSONObject findScene(int id) {
        for (List<JSONObject> list : activities.values()) {
            for (JSONObject activity : list) {
                JSONArray scenes = activity.optJSONArray("scenes");
                for (int i = 0; scenes != null && i < scenes.length(); i++) {
                    if (scenes.optJSONObject(i).optInt("id") == id) {
                        return scenes.optJSONObject(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Applies a scene member to its device: a state-document setting (settingType 5, by device id)
     * merges its deviceStateDoc, a Z-Wave setting (settingType 1, by zwaveID) sets its value.
     * Returns the changed device, or null.
     */
    private JSONObject applyMember(JSONObject member) {
        if (member == null) {
            return null;
        }
        JSONObject device = null;
        if (member.optInt("settingType") == 1) {
            for (JSONObject candidate : devices.values()) {
                if (candidate.optInt("zwaveID") == member.optInt("id")) {
                    device = candidate;
                }
            }
            if (device != null && member.has("setting")) {
                put(device, "value", member.opt("setting"));
            }
        } else if (member.optInt("settingType") == 5) {
            device = devices.get(member.optInt("id"));
            JSONObject sent = member.optJSONObject("deviceStateDoc");
            if (device != null && sent != null) {
                JSONObject document = device.optJSONObject("deviceStateDoc");
                if (document == null) {
                    document = new JSONObject();
                    put(device, "deviceStateDoc", document);
                }
                merge(document, sent);
            }
        }
        return device == null ? null : copy(device);
    }

    private int nextActivityId() {
        int max = 0;
        for (List<JSONObject> list : activities.values()) {
            max = Math.max(max, nextId(list) - 1);
        }
        return max + 1;
    }

    private static JSONObject first(JSONArray array) {
        return array != null ? array.optJSONObject(0) : null;
    }

    /** Whether the ticket (WSAuthenticateType3) or the local account (otherwise) is right. */
    private synchronized boolean signIn(String datatype, JSONObject credentials) {
        if ("WSAuthenticateType3".equals(datatype)) {
            return cloud != null && cloud.isTicketValid(mac, credentials.optString("ticket", null));
        }
        return username.equals(credentials.optString("username", null))
                && password.equals(credentials.optString("password", null));
    }

    /** [{activityType, activities}] for the asked type, or for each type when it is 0. */
    private JSONArray activityLists(int activityType) {
        JSONArray result = new JSONArray();
        for (Map.Entry<Integer, List<JSONObject>> entry : activities.entrySet()) {
            if (activityType == 0 || activityType == entry.getKey()) {
                JSONObject section = new JSONObject();
                put(section, "activityType", entry.getKey());
                JSONArray summaries = new JSONArray();
                for (JSONObject activity : entry.getValue()) {
                    summaries.put(summary(activity));
                }
                put(section, "activities", summaries);
                result.put(section);
            }
        }
        return result;
    }

    private void reply(SocketIoSocket socket, String msg, String datatype, JSONArray body) {
        reply(socket, msg, datatype, body, 0);
    }

    private void reply(SocketIoSocket socket, String msg, String datatype, JSONArray body, int status) {
        JSONObject reply = new JSONObject();
        put(reply, "msg", msg);
        if (datatype != null && !datatype.isEmpty()) {
            put(reply, "datatype", datatype);
        }
        put(reply, "status", status);
        put(reply, "body", body);
        socket.send("message", reply);
    }

    /** Sends {msg "DataUpdate", datatype, body [item]} as the "DataUpdate" event to every signed-in client. */
    private void push(String datatype, JSONObject item) {
        JSONObject update = new JSONObject();
        put(update, "msg", "DataUpdate");
        put(update, "datatype", datatype);
        put(update, "body", new JSONArray().put(item));
        for (SocketIoSocket socket : authenticated) {
            socket.send("DataUpdate", update);
        }
    }

    // --- device commands other than DeviceSetState / DeviceSetValue ---

    /**
     * Lock and shade commands (commands/LockControl, commands/ShadeCommand). DoorLockLock and
     * DoorLockUnlock carry the lock's zwaveID as "value" and set the lock's value to 255 (locked)
     * or 0 (unlocked); DoorLockGetList answers with the locks (deviceType 13 to 16).
     * SomfySetMyPosition carries the device id as "value" and moves the shade to its favourite
     * position: the device's "myPosition", 50 when it has none (the stand-in's choice). Each
     * changed device is pushed as DataUpdate DeviceListType once the reply is out.
     */
    private static final Set<String> DEVICE_REQUESTS = new java.util.HashSet<String>(java.util.Arrays.asList(
            "DoorLockLock", "DoorLockUnlock", "DoorLockGetList", "SomfySetMyPosition"));
    /** Devices the last device command changed, pushed once its reply is out. */
    private final List<JSONObject> devicePushes = new ArrayList<JSONObject>();

    private JSONArray deviceCommand(String msg, JSONObject first) {
        JSONArray result = new JSONArray();
        if ("DoorLockGetList".equals(msg)) {
            for (JSONObject device : devices.values()) {
                int type = device.optInt("deviceType");
                if (type >= 13 && type <= 16) {
                    result.put(copy(device));
                }
            }
            return result;
        }
        JSONObject device = null;
        if ("SomfySetMyPosition".equals(msg)) {
            device = devices.get(first.optInt("value"));
            if (device != null) {
                put(device, "value", device.optInt("myPosition", 50));
            }
        } else {
            device = find(new ArrayList<JSONObject>(devices.values()), "zwaveID", first.optInt("value"));
            if (device != null) {
                put(device, "value", "DoorLockLock".equals(msg) ? 255 : 0);
            }
        }
        if (device != null) {
            devicePushes.add(copy(device));
            result.put(copy(device));
        }
        return result;
    }

    /**
     * A security partition acts on the arm button sent ({"state":{"armButton":{"value":"Arm Away"},
     * "keypadCode":{"value":"1234"}}}): the button's name becomes the arm status ("Arm Away" ->
     * "Armed Away", "Arm Stay" -> "Armed Stay", "Disarm" -> "Disarmed"). The code is checked by the
     * panel, not kept: it is taken out of the stored state again.
     */
    private static void armPartition(JSONObject document, JSONObject sent) {
        JSONObject sentState = sent.optJSONObject("state");
        JSONObject button = sentState != null ? sentState.optJSONObject("armButton") : null;
        JSONObject state = document.optJSONObject("state");
        if (button == null || state == null || !button.has("value")) {
            return;
        }
        String name = button.optString("value");
        String status = "Disarm".equals(name) ? "Disarmed" : name.replaceFirst("^Arm ", "Armed ");
        JSONObject armStatus = state.optJSONObject("armStatus");
        if (armStatus == null) {
            armStatus = new JSONObject();
            put(state, "armStatus", armStatus);
        }
        put(armStatus, "value", status);
        JSONObject keypad = state.optJSONObject("keypadCode");
        if (keypad != null) {
            keypad.remove("value");
        }
    }

    /**
     * A Bose speaker acts on what SpeakerCommand sends under state.bose: a transport "command"
     * (an instruction, not kept) changes the "runState" (PLAY -> PLAY_STATE, PAUSE -> PAUSE_STATE,
     * STOP -> STOP_STATE) and the middle of "availableCommands" (PAUSE while playing, else PLAY);
     * NEXT_TRACK / PREV_TRACK move currentContent.title along the speaker's "tracks" (the
     * stand-in's choice: the list the test gives it). A "selectedPreset" plays that preset of
     * "presets" [{presetNumber, name, source}]: currentContent takes its name and source and the
     * speaker plays.
     */
    private static void playBose(JSONObject document, JSONObject sent) {
        JSONObject sentState = sent.optJSONObject("state");
        JSONObject sentBose = sentState != null ? sentState.optJSONObject("bose") : null;
        JSONObject state = document.optJSONObject("state");
        JSONObject bose = state != null ? state.optJSONObject("bose") : null;
        if (sentBose == null || bose == null) {
            return;
        }
        JSONObject content = bose.optJSONObject("currentContent");
        if (content == null) {
            content = new JSONObject();
            put(bose, "currentContent", content);
        }
        String command = sentBose.optString("command", null);
        String runState = bose.optString("runState", "STOP_STATE");
        if ("PLAY".equals(command) || "PAUSE".equals(command) || "STOP".equals(command)) {
            runState = command + "_STATE";
        } else if ("NEXT_TRACK".equals(command) || "PREV_TRACK".equals(command)) {
            JSONArray tracks = bose.optJSONArray("tracks");
            if (tracks != null && tracks.length() > 0) {
                int at = 0;
                for (int i = 0; i < tracks.length(); i++) {
                    if (tracks.optString(i).equals(content.optString("title"))) {
                        at = i;
                    }
                }
                at = ("NEXT_TRACK".equals(command) ? at + 1 : at - 1 + tracks.length()) % tracks.length();
                put(content, "title", tracks.optString(at));
            }
        }
        if (sentBose.has("selectedPreset")) {
            JSONArray presets = bose.optJSONArray("presets");
            for (int i = 0; presets != null && i < presets.length(); i++) {
                JSONObject preset = presets.optJSONObject(i);
                if (String.valueOf(preset.optInt("presetNumber")).equals(sentBose.optString("selectedPreset"))) {
                    put(content, "title", preset.optString("name"));
                    put(content, "source", preset.optString("source"));
                    runState = "PLAY_STATE";
                }
            }
        }
        put(bose, "runState", runState);
        put(bose, "availableCommands", new JSONArray().put("PREV_TRACK")
                .put("PLAY_STATE".equals(runState) ? "PAUSE" : "PLAY").put("NEXT_TRACK"));
    }

    private void flushDevicePushes() {
        List<JSONObject> pushes;
        synchronized (this) {
            pushes = new ArrayList<JSONObject>(devicePushes);
            devicePushes.clear();
        }
        for (JSONObject device : pushes) {
            push("DeviceListType", device);
        }
    }

    /** Removes a device, as when it is excluded at the hub, and pushes RemovedItemType [{what, id}]. */
    public void deleteDevice(int id) {
        synchronized (this) {
            if (devices.remove(id) == null) {
                throw new IllegalArgumentException("no device " + id);
            }
        }
        push("RemovedItemType", removed("DeviceListType", id));
    }

    // --- modes ---

    /**
     * The mode requests (callbacks/ModeRequests). The hub starts with four modes, Home (active),
     * Away, Night and Vacation (ids and iconIdentifier 1 to 4), held in the ModeDetailsType form
     * {id, name, active, iconIdentifier, numActivities, activities [{id, systemType}],
     * numSceneMembers, sceneMembers [{id, settingType, deviceType, setting, deviceStateDoc}],
     * numTriggers, triggers}; ModeGetList answers with {id, name, active, iconIdentifier} of each.
     * ModeGetDetails {id} gives the mode. ModeActivate {id} makes it the only active one, applies
     * its scene members to their devices as SceneActivate does, and pushes ModeInfoType for the
     * mode left and then the mode entered (and DeviceListType for each changed device). ModeUpdate
     * replaces the mode's name, activities, scene members and triggers; each trigger is an event
     * activity (ActivityDetailsType, as ActivityCreate holds it) that keeps its id or, new, gets
     * the next free one; the mode is pushed as ModeDetailsType and ModeInfoType. refuse() makes
     * the hub answer the next request of a name with an error status instead.
     */
    private static final Set<String> MODE_REQUESTS = new java.util.HashSet<String>(java.util.Arrays.asList(
            "ModeGetDetails", "ModeActivate", "ModeUpdate"));
    /** What the last mode request changed, pushed once its reply is out: {datatype, item}. */
    private final List<Object[]> modePushes = new ArrayList<Object[]>();
    /** Requests to refuse once, by name: the status to answer with. */
    private final Map<String, Integer> refusals = new ConcurrentHashMap<String, Integer>();

    /** The next request named msg is answered with this status (not 0) and an empty body, and not applied. */
    public void refuse(String msg, int status) {
        refusals.put(msg, status);
    }

    /** The mode with this id as the hub holds it now (ModeDetailsType), or null. */
    public synchronized JSONObject getMode(int id) {
        JSONObject mode = find(modes, "id", id);
        return mode == null ? null : modeDetails(mode);
    }

    /** The mode that is active now, or null. */
    public synchronized JSONObject getActiveMode() {
        for (JSONObject mode : modes) {
            if (mode.optBoolean("active")) {
                return modeDetails(mode);
            }
        }
        return null;
    }

    private JSONArray mode(String msg, JSONObject first) {
        JSONArray result = new JSONArray();
        JSONObject mode = find(modes, "id", first.optInt("id"));
        if (mode == null) {
            return result;
        }
        if ("ModeGetDetails".equals(msg)) {
            result.put(modeDetails(mode));
        } else if ("ModeActivate".equals(msg)) {
            for (JSONObject other : modes) {
                if (other != mode && other.optBoolean("active")) {
                    put(other, "active", false);
                    modePushes.add(new Object[] {"ModeInfoType", modeInfo(other)});
                }
            }
            put(mode, "active", true);
            modePushes.add(new Object[] {"ModeInfoType", modeInfo(mode)});
            JSONArray members = modeDetails(mode).optJSONArray("sceneMembers");
            for (int i = 0; i < members.length(); i++) {
                JSONObject device = applyMember(members.optJSONObject(i));
                if (device != null) {
                    modePushes.add(new Object[] {"DeviceListType", device});
                }
            }
            result.put(modeInfo(mode));
        } else if ("ModeUpdate".equals(msg)) {
            if (first.has("name")) {
                put(mode, "name", first.optString("name"));
            }
            JSONArray activities = first.optJSONArray("activities");
            put(mode, "activities", activities != null ? copyValue(activities) : new JSONArray());
            JSONArray members = first.optJSONArray("sceneMembers");
            put(mode, "sceneMembers", members != null ? copyValue(members) : new JSONArray());
            JSONArray sent = first.optJSONArray("triggers");
            JSONArray triggers = new JSONArray();
            for (int i = 0; sent != null && i < sent.length(); i++) {
                JSONObject trigger = sent.optJSONObject(i);
                int id = trigger.optInt("id", 0);
                triggers.put(details(trigger, id > 0 ? id : nextTriggerId(triggers)));
            }
            put(mode, "triggers", triggers);
            JSONObject details = modeDetails(mode);
            modePushes.add(new Object[] {"ModeDetailsType", details});
            modePushes.add(new Object[] {"ModeInfoType", modeInfo(mode)});
            result.put(details);
        }
        return result;
    }

    /** The next id after every activity's and every mode trigger's (those of the mode being saved too). */
    private int nextTriggerId(JSONArray saving) {
        int max = nextActivityId() - 1;
        for (JSONObject mode : modes) {
            JSONArray triggers = mode.optJSONArray("triggers");
            for (int i = 0; triggers != null && i < triggers.length(); i++) {
                max = Math.max(max, triggers.optJSONObject(i).optInt("id"));
            }
        }
        for (int i = 0; i < saving.length(); i++) {
            max = Math.max(max, saving.optJSONObject(i).optInt("id"));
        }
        return max + 1;
    }

    private static JSONObject modeInfo(JSONObject mode) {
        JSONObject info = new JSONObject();
        for (String key : new String[] {"id", "name", "active", "iconIdentifier"}) {
            put(info, key, mode.opt(key));
        }
        return info;
    }

    private static JSONObject modeDetails(JSONObject mode) {
        JSONObject details = modeInfo(mode);
        for (String key : new String[] {"activities", "sceneMembers", "triggers"}) {
            JSONArray items = mode.optJSONArray(key);
            items = items != null ? (JSONArray) copyValue(items) : new JSONArray();
            put(details, "num" + Character.toUpperCase(key.charAt(0)) + key.substring(1), items.length());
            put(details, key, items);
        }
        return details;
    }

    private void flushModePushes() {
        List<Object[]> pushes;
        synchronized (this) {
            pushes = new ArrayList<Object[]>(modePushes);
            modePushes.clear();
        }
        for (Object[] update : pushes) {
            push((String) update[0], (JSONObject) update[1]);
        }
    }

    /**
     * Merges sent into target: objects key by key, a "configuration" array parameter by parameter
     * (matched on id), anything else replaced. A "command" (e.g. {"command":"refresh"}) is an
     * instruction to the device, not state, so it is not stored.
     */
    static void merge(JSONObject target, JSONObject sent) {
        Iterator<?> keys = sent.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            if ("command".equals(key)) {
                continue;
            }
            Object value = sent.opt(key);
            Object current = target.opt(key);
            if (value instanceof JSONObject && current instanceof JSONObject) {
                merge((JSONObject) current, (JSONObject) value);
            } else if ("configuration".equals(key) && value instanceof JSONArray && current instanceof JSONArray) {
                mergeParameters((JSONArray) current, (JSONArray) value);
            } else {
                put(target, key, copyValue(value));
            }
        }
    }

    private static void mergeParameters(JSONArray current, JSONArray sent) {
        for (int i = 0; i < sent.length(); i++) {
            JSONObject parameter = sent.optJSONObject(i);
            if (parameter == null) {
                continue;
            }
            JSONObject match = null;
            for (int j = 0; j < current.length() && match == null; j++) {
                JSONObject candidate = current.optJSONObject(j);
                if (candidate != null && parameter.has("id") && candidate.opt("id") != null
                        && String.valueOf(candidate.opt("id")).equals(String.valueOf(parameter.opt("id")))) {
                    match = candidate;
                }
            }
            if (match != null) {
                merge(match, parameter);
            } else {
                current.put(copy(parameter));
            }
        }
    }

    private static int nextId(Iterable<JSONObject> items) {
        int max = 0;
        for (JSONObject item : items) {
            max = Math.max(max, item.optInt("id"));
        }
        return max + 1;
    }

    private static JSONArray array(Iterable<JSONObject> items) {
        JSONArray result = new JSONArray();
        for (JSONObject item : items) {
            result.put(copy(item));
        }
        return result;
    }

    private static JSONObject copy(JSONObject object) {
        try {
            return new JSONObject(object.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object copyValue(Object value) {
        try {
            if (value instanceof JSONObject) {
                return new JSONObject(value.toString());
            }
            if (value instanceof JSONArray) {
                return new JSONArray(value.toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return value;
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
