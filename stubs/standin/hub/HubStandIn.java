// Stand-in for the hub (the home-automation controller device): a socket.io server
// (engine.io-server on Jetty) with TLS on 127.0.0.1, holding its home (devices, thermostats, rooms,
// users, modes, activities) in memory. A client first sends WebsocketAuthenticate: datatype
// WSAuthenticateType3 with [{ticket, version}] (a ticket the cloud stand-in issued for this hub's
// mac; the remote path) or WSAuthenticateType with [{username, password, version}] (the local
// account; the local path); a bad ticket or password closes the socket. Requests arrive as the
// "message" event and each gets one reply under the same msg, status 0; the lists come from the
// home, DeviceSetState / DeviceSetValue change it and the changed device is pushed to every
// authenticated client as the "DataUpdate" event. TLS uses the server certificate of
// standin.StandInCa and accepts (does not require) a client certificate the CA issued; start()
// adds the CA to the platform's trust (StandInCa.installPlatformTrust) for the remote path.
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
    }

    public String getMac() {
        return mac;
    }

    /** Starts on 127.0.0.1:8088, the remote port. */
    public HubStandIn start() throws Exception {
        return start(REMOTE_PORT);
    }

    /**
     * Starts on 127.0.0.1 at each of the given ports (0: ephemeral), all with TLS, e.g.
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
            connector.setHost("127.0.0.1");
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
            cloud.setHubConnected(mac, true);
        }
        return this;
    }

    public synchronized void stop() throws Exception {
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
                replyBody = array(modes);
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
                        }
                    } else {
                        put(device, "value", first.opt("value"));
                    }
                    changed = copy(device);
                }
                replyBody = changed != null ? new JSONArray().put(changed) : new JSONArray();
            } else {
                replyBody = new JSONArray();
            }
        }
        reply(socket, msg, replyType, replyBody);
        if (changed != null) {
            push("DeviceListType", changed);
        }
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
                put(section, "activities", array(entry.getValue()));
                result.put(section);
            }
        }
        return result;
    }

    private void reply(SocketIoSocket socket, String msg, String datatype, JSONArray body) {
        JSONObject reply = new JSONObject();
        put(reply, "msg", msg);
        if (datatype != null && !datatype.isEmpty()) {
            put(reply, "datatype", datatype);
        }
        put(reply, "status", 0);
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
