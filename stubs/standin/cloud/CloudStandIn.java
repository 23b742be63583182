// Stand-in for the cloud service: the director (ApiConfig.apiBaseUrl: "pod" and "settings") and
// the pod it hands out (its URL ends in "/api": device tokens, the account's hubs, hub
// certificates, remote-access tickets, push registration, the device catalog, auth codes and the
// linked third-party accounts with their connect page). A small HTTP server on 127.0.0.1 (the
// JDK's com.sun.net.httpserver) with its state in memory. Every reply is a JSON object
// {status, body}; errors come with an HTTP error code, as the app's handlers read them on their
// failure path. Sign-in checks the Cognito access token against the Cognito stand-in
// (CognitoUserPool.emailForAccessToken); accounts and hubs are added with addAccount / addHub.
package standin.cloud;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.StandInCa;

public class CloudStandIn {

    /** Path of the director under the server; getDirectorUrl() is what ApiConfig.apiBaseUrl takes. */
    static final String DIRECTOR_PATH = "/director/api/";
    /** Path of the pod under the server; the pod URL ends in "/api" as the app expects. */
    static final String POD_PATH = "/pod/api";

    /** The portal's "status" codes that the app's handlers tell apart. */
    public static final int STATUS_OK = 0;
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_NOT_FOUND = -2;
    public static final int STATUS_DEVICE_UNAUTHORIZED = -5;
    public static final int STATUS_EMAIL_NOT_VERIFIED = -10;

    /** Verification e-mails sent to one address before the service refuses (-13). */
    static final int MAX_VERIFICATION_EMAILS = 3;

    /** An account of the service; it takes the names of the Cognito user with its e-mail (if any). */
    static class Account {
        final String uuid = UUID.randomUUID().toString();
        final String email;
        String password;
        String givenName;
        String familyName;
        boolean emailVerified = true;
        /** Verification e-mails sent (POST /user/{email}/verificationemail). */
        int verificationEmails;
        final Map<String, JSONObject> hubs = new LinkedHashMap<String, JSONObject>();
        /** Linked third-party accounts by type (e.g. "nest"): whether it allows several links. */
        final Map<String, Boolean> accountLinks = new ConcurrentHashMap<String, Boolean>();

        Account(String email) {
            this.email = email;
            givenName = CognitoUserPool.attribute(email, "custom:firstname");
            familyName = CognitoUserPool.attribute(email, "custom:lastname");
        }
    }

    /** A device token handed to one app installation (its device GUID) for one account. */
    static class Device {
        final String guid;
        final Account account;
        final String description;
        JSONObject push;

        Device(String guid, Account account, String description) {
            this.guid = guid;
            this.account = account;
            this.description = description;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private final Map<String, Device> devices = new ConcurrentHashMap<String, Device>();
    private final Map<String, String> tickets = new ConcurrentHashMap<String, String>();
    private final Map<String, String> settings = new ConcurrentHashMap<String, String>();
    /** Marketing stories [{type, title, content}] by device category (DeviceCategory2 ordinal). */
    private final Map<String, JSONArray> marketing = new ConcurrentHashMap<String, JSONArray>();
    /**
     * The device catalog: manufacturers and device types {id, name}; devices {id, name,
     * devicetypeid, manufacturerid, image_url, description, adapter_manager_id,
     * include_instructions, install_instructions}. Empty until added to.
     */
    private final List<JSONObject> catalogManufacturers = new java.util.concurrent.CopyOnWriteArrayList<JSONObject>();
    private final List<JSONObject> catalogTypes = new java.util.concurrent.CopyOnWriteArrayList<JSONObject>();
    private final List<JSONObject> catalogDevices = new java.util.concurrent.CopyOnWriteArrayList<JSONObject>();
    /** Codes of POST /user/authcode: code -> {account e-mail, expiry in ms}. */
    private final Map<String, Object[]> authCodes = new ConcurrentHashMap<String, Object[]>();
    /** What the hub stand-ins told of themselves by mac, for hubs added to accounts later. */
    private final Map<String, String> hubRas = new ConcurrentHashMap<String, String>();
    private final Map<String, Boolean> hubConnected = new ConcurrentHashMap<String, Boolean>();
    /** Hubs not yet registered, by the registration code on their label: {mac, identifier, hwVersion, wifi}. */
    private final Map<String, JSONObject> registrationCodes = new ConcurrentHashMap<String, JSONObject>();
    /** What POST /user/controller was last sent, by account e-mail (lower case). */
    private final Map<String, JSONObject> registrations = new ConcurrentHashMap<String, JSONObject>();
    /** Hub migrations by id: {fromHub, toHub, email, step, state}. */
    private final Map<String, JSONObject> migrations = new ConcurrentHashMap<String, JSONObject>();
    /**
     * The steps of a migration, in order, each reported by one status request: the old hub is
     * backed up, the backup restored on the new hub, the new hub rebooted, the old hub reset.
     */
    static final String[] MIGRATION_STEPS = {"backup", "restore", "reboot", "reset", "done"};
    /** The director's "pod" answer: status 0 with podUrl (null: this pod), or an error status. */
    private volatile int podStatus = STATUS_OK;
    private volatile String podUrl = null;

    private HttpServer server;
    private ExecutorService executor;

    /** Starts on 127.0.0.1 and an ephemeral port. */
    public CloudStandIn start() throws IOException {
        return start(0);
    }

    /** Starts on 127.0.0.1 and the given port (0: ephemeral). */
    public synchronized CloudStandIn start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(DIRECTOR_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange, true);
            }
        });
        // The service's documents ({root}/u/docs/<name>, the pod URL less "/api"), e.g. the EULA.
        server.createContext(POD_PATH.substring(0, POD_PATH.length() - 4) + "/u/docs/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String name = path.substring(path.lastIndexOf('/') + 1);
                byte[] page = ("<html><body><h1>" + name + "</h1><p>The terms of the home service.</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "text/html");
                exchange.sendResponseHeaders(200, page.length);
                OutputStream out = exchange.getResponseBody();
                out.write(page);
                out.close();
            }
        });
        // The account-link pages ({root}/{type}/oauth/connect?ac={auth code}&br=): the browser
        // page where the user links a third-party account (e.g. Nest) to the service account.
        server.createContext(POD_PATH.substring(0, POD_PATH.length() - 4) + "/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                connectAccount(exchange);
            }
        });
        server.createContext(POD_PATH + "/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange, false);
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The director's URL, ending in "/": the value for ApiConfig.apiBaseUrl. */
    public String getDirectorUrl() {
        return "http://127.0.0.1:" + getPort() + DIRECTOR_PATH;
    }

    /** The pod URL the director hands out, ending in "/api". */
    public String getPodUrl() {
        return "http://127.0.0.1:" + getPort() + POD_PATH;
    }

    // --- the service's contents ---

    /**
     * Adds an account. password may be null for an account that signs in only through Cognito.
     */
    public void addAccount(String email, String password, String givenName, String familyName) {
        Account account = new Account(email);
        account.password = password;
        account.givenName = givenName;
        account.familyName = familyName;
        accounts.put(key(email), account);
    }

    public void setEmailVerified(String email, boolean verified) {
        account(email).emailVerified = verified;
    }

    /**
     * Adds a hub to the account (made from the Cognito sign-in when there is none yet) and returns
     * its entry as GET /hub lists it, which the caller may change further. The hub is reached
     * remotely at the ras its HubStandIn set (127.0.0.1 before one did); "connected" says whether
     * it is online (HubStandIn sets both).
     */
    public JSONObject addHub(String email, String name, String mac, String identifier, int hwVersion, boolean wifi) {
        Account account = accounts.get(key(email));
        if (account == null) {
            account = new Account(email);
            accounts.put(key(email), account);
        }
        JSONObject hub = new JSONObject();
        try {
            hub.put("name", name);
            hub.put("mac", mac);
            hub.put("identifier", identifier);
            hub.put("connected", hubConnected.containsKey(mac) && hubConnected.get(mac));
            hub.put("ras", hubRas.containsKey(mac) ? hubRas.get(mac) : "127.0.0.1");
            hub.put("hwVersion", hwVersion);
            hub.put("displayName", name);
            hub.put("features", new JSONObject().put("wifi", wifi));
            hub.put("canMigrate", false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        synchronized (account.hubs) {
            account.hubs.put(mac, hub);
        }
        return hub;
    }

    /**
     * A hub that is not registered yet, with the registration code printed on it: POST
     * /user/controller with this code adds it to the caller's account (once).
     */
    public void addRegistrationCode(String code, String mac, String identifier, int hwVersion, boolean wifi) {
        try {
            registrationCodes.put(code.toUpperCase(Locale.US), new JSONObject().put("mac", mac)
                    .put("identifier", identifier).put("hwVersion", hwVersion).put("wifi", wifi));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account's hub with this mac as GET /hub lists it, or null. */
    public JSONObject getHub(String email, String mac) throws JSONException {
        Account account = account(email);
        synchronized (account.hubs) {
            JSONObject hub = account.hubs.get(mac);
            return hub == null ? null : new JSONObject(hub.toString());
        }
    }

    /** What the last POST /user/controller of this account sent (registrationCode, controllerName, zip ...), or null. */
    public JSONObject getRegistration(String email) {
        return registrations.get(key(email));
    }

    /** Marks every account's hub with this mac (and those added later) online or offline. */
    public void setHubConnected(String mac, boolean connected) {
        hubConnected.put(mac, connected);
        for (Account account : accounts.values()) {
            synchronized (account.hubs) {
                JSONObject hub = account.hubs.get(mac);
                if (hub != null) {
                    try {
                        hub.put("connected", connected);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /** Sets the ras (the address it is reached at remotely) of every account's hub with this mac, and those added later. */
    public void setHubRas(String mac, String ras) {
        hubRas.put(mac, ras);
        for (Account account : accounts.values()) {
            synchronized (account.hubs) {
                JSONObject hub = account.hubs.get(mac);
                if (hub != null) {
                    try {
                        hub.put("ras", ras);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /**
     * Sets what the director's "pod" call answers from now on: status 0 with this pod URL (null:
     * the pod's own URL), or another status as an error (e.g. 25, this app version turned away).
     */
    public void setPodReply(int status, String podUrl) {
        this.podStatus = status;
        this.podUrl = podUrl;
    }

    /**
     * A device token for the installation guid on the account, as its sign-in hands out (an app
     * that signed in before holds one).
     */
    public String newDeviceToken(String email, String guid) {
        String token = newToken();
        devices.put(token, new Device(guid, account(email), ""));
        return token;
    }

    /** Sets the brand setting for a TileType name (e.g. "light") served by the director. */
    public void setSetting(String tileType, String url) {
        settings.put(tileType, url);
    }

    /**
     * Sets the catalog's marketing stories [{type (1-based tab), title, content}] for a device
     * category (a DeviceCategory2 ordinal, as the app asks for it); none are held until then.
     */
    public void addCatalogManufacturer(int id, String name) throws JSONException {
        catalogManufacturers.add(new JSONObject().put("id", id).put("name", name));
    }

    public void addCatalogType(int id, String name) throws JSONException {
        catalogTypes.add(new JSONObject().put("id", id).put("name", name));
    }

    /** Adds a catalog device (fields as in catalogDevices). */
    public void addCatalogDevice(JSONObject device) {
        catalogDevices.add(device);
    }

    /** Links a third-party account of this type (e.g. "nest") to the account, as its connect page does. */
    public void linkAccount(String email, String type, boolean allowsMultipleAccountLinks) {
        account(email).accountLinks.put(type.toLowerCase(Locale.US), allowsMultipleAccountLinks);
    }

    public boolean isAccountLinked(String email, String type) {
        return account(email).accountLinks.containsKey(type.toLowerCase(Locale.US));
    }

    public void setMarketing(int category, JSONArray stories) {
        marketing.put(String.valueOf(category), stories);
    }

    /** Whether this ticket was issued for the hub with this mac (the hub stand-in asks). */
    public boolean isTicketValid(String mac, String ticket) {
        return ticket != null && mac != null && mac.equals(tickets.get(ticket));
    }

    /** The account's name as the service holds it: {givenName, familyName}. */
    public JSONObject getProfile(String email) throws JSONException {
        Account account = account(email);
        return new JSONObject().put("givenName", account.givenName).put("familyName", account.familyName);
    }

    /** How many verification e-mails were sent to this address. */
    public int getVerificationEmailsSent(String email) {
        return account(email).verificationEmails;
    }

    /** The device tokens currently handed out to the installation with this GUID. */
    public List<String> getDeviceTokens(String guid) {
        List<String> result = new ArrayList<String>();
        for (Map.Entry<String, Device> entry : devices.entrySet()) {
            if (entry.getValue().guid.equals(guid)) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    /** The last push registration (PUT /device/{guid}/ua body) of this installation, or null. */
    public JSONObject getPushRegistration(String guid) {
        for (Device device : devices.values()) {
            if (device.guid.equals(guid) && device.push != null) {
                return device.push;
            }
        }
        return null;
    }

    // --- HTTP ---

    private void serve(HttpExchange exchange, boolean director) throws IOException {
        Reply reply;
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String[] parts = path.substring((director ? DIRECTOR_PATH : POD_PATH + "/").length()).split("/");
            if (director) {
                reply = director(method, parts);
            } else {
                reply = pod(exchange, method, parts);
            }
        } catch (Exception e) {
            reply = error(500, STATUS_ERROR, String.valueOf(e));
        }
        byte[] bytes = reply.json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply.code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Reply director(String method, String[] parts) throws JSONException {
        if ("GET".equals(method) && parts.length == 1 && "pod".equals(parts[0])) {
            if (podStatus != STATUS_OK) {
                return error(400, podStatus, "pod refused");
            }
            return ok(new JSONObject().put("podUrl", podUrl != null ? podUrl : getPodUrl()));
        }
        if ("GET".equals(method) && parts.length == 1 && "settings".equals(parts[0])) {
            JSONObject body = new JSONObject();
            for (Map.Entry<String, String> entry : settings.entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }
            return ok(body);
        }
        return error(404, STATUS_NOT_FOUND, "no such call");
    }

    private Reply pod(HttpExchange exchange, String method, String[] parts) throws Exception {
        // /device/{guid}/token: sign-in (POST) and sign-out (DELETE)
        if (parts.length == 3 && "device".equals(parts[0]) && "token".equals(parts[2])) {
            if ("POST".equals(method)) {
                return signIn(exchange, parts[1]);
            }
            if ("DELETE".equals(method)) {
                Device device = device(exchange);
                if (device == null) {
                    return unauthorized();
                }
                devices.remove(header(exchange, "x-obberex-device-token"));
                return ok(new JSONObject());
            }
        }
        // POST /user/{email}/verificationemail: sends the e-mail that verifies the address; no
        // device token yet. 409 with -11 already verified, -12 no such account, -13 sent too often.
        if ("POST".equals(method) && parts.length == 3 && "user".equals(parts[0]) && "verificationemail".equals(parts[2])) {
            Account account = accounts.get(key(parts[1]));
            if (account == null) {
                return error(409, -12, "no account for this address");
            }
            if (account.emailVerified) {
                return error(409, -11, "address already verified");
            }
            if (account.verificationEmails >= MAX_VERIFICATION_EMAILS) {
                return error(409, -13, "too many e-mails sent");
            }
            account.verificationEmails++;
            return ok(new JSONObject());
        }
        Device device = device(exchange);
        if (device == null) {
            return unauthorized();
        }
        // PUT /user {givenName, familyName}: the account's name
        if ("PUT".equals(method) && parts.length == 1 && "user".equals(parts[0])) {
            JSONObject request = new JSONObject(readBody(exchange));
            device.account.givenName = request.getString("givenName");
            device.account.familyName = request.getString("familyName");
            return ok(new JSONObject());
        }
        // PUT /user/password {originalPassword, newPassword} (Base64): changed in the sign-in
        // service, which holds the password; 403 when the current one is wrong, 400 when the new
        // one is shorter than 6 characters
        if ("PUT".equals(method) && parts.length == 2 && "user".equals(parts[0]) && "password".equals(parts[1])) {
            JSONObject request = new JSONObject(readBody(exchange));
            String original = new String(Base64.getMimeDecoder().decode(request.getString("originalPassword")), StandardCharsets.UTF_8);
            String password = new String(Base64.getMimeDecoder().decode(request.getString("newPassword")), StandardCharsets.UTF_8);
            if (password.length() < 6) {
                return error(400, STATUS_ERROR, "password too short");
            }
            if (!CognitoUserPool.changePassword(device.account.email, original, password)) {
                return error(403, STATUS_ERROR, "current password is wrong");
            }
            device.account.password = password;
            return ok(new JSONObject());
        }
        // GET /hub?options=migrate: the account's hubs
        if ("GET".equals(method) && parts.length == 1 && "hub".equals(parts[0])) {
            JSONArray controllers = new JSONArray();
            synchronized (device.account.hubs) {
                for (JSONObject hub : device.account.hubs.values()) {
                    controllers.put(new JSONObject(hub.toString()));
                }
            }
            return ok(new JSONObject().put("controllers", controllers));
        }
        // GET /hub/{mac}/cert: the hub CA and the client identity
        if ("GET".equals(method) && parts.length == 3 && "hub".equals(parts[0]) && "cert".equals(parts[2])) {
            if (hub(device, parts[1]) == null) {
                return error(404, STATUS_NOT_FOUND, "no such hub");
            }
            byte[] bks;
            try {
                bks = StandInCa.get().getClientBks();
            } catch (Exception e) {
                return error(500, STATUS_ERROR, "no BKS keystore type in this JVM: " + e);
            }
            Base64.Encoder encoder = Base64.getEncoder();
            return ok(new JSONObject()
                    .put("ca", encoder.encodeToString(StandInCa.get().getCaDer()))
                    .put("client_bks", encoder.encodeToString(bks)));
        }
        // POST /user/controller/{mac}/ticket: a ticket for the remote connection to the hub
        if ("POST".equals(method) && parts.length == 4 && "user".equals(parts[0])
                && "controller".equals(parts[1]) && "ticket".equals(parts[3])) {
            if (hub(device, parts[2]) == null) {
                return error(404, STATUS_NOT_FOUND, "no such hub");
            }
            String ticket = newToken();
            tickets.put(ticket, parts[2]);
            return ok(new JSONObject().put("ticket", ticket));
        }
        // POST /user/controller {registrationCode, controllerName, zip, useAccountZip}: registers
        // the hub with that code to the account; replies with its entry as GET /hub lists it
        if ("POST".equals(method) && parts.length == 2 && "user".equals(parts[0]) && "controller".equals(parts[1])) {
            return registerHub(device.account, new JSONObject(readBody(exchange)));
        }
        // DELETE /hub/{mac}: the hub leaves the account
        if ("DELETE".equals(method) && parts.length == 2 && "hub".equals(parts[0])) {
            synchronized (device.account.hubs) {
                if (device.account.hubs.remove(parts[1]) == null) {
                    return error(404, STATUS_NOT_FOUND, "no such hub");
                }
            }
            return ok(new JSONObject());
        }
        // GET /hub/{mac}/migration-report: the account's hubs this one can take over
        // [{mac, hubName, eligibility, serial}]
        if ("GET".equals(method) && parts.length == 3 && "hub".equals(parts[0]) && "migration-report".equals(parts[2])) {
            JSONObject target = hub(device, parts[1]);
            if (target == null) {
                return error(404, STATUS_NOT_FOUND, "no such hub");
            }
            return new Reply(200, new JSONObject().put("status", STATUS_OK).put("body", migrationReport(device.account, target)));
        }
        // POST /hub-migration {fromHub, toHub}: starts moving the old hub's home to the new one
        if ("POST".equals(method) && parts.length == 1 && "hub-migration".equals(parts[0])) {
            JSONObject request = new JSONObject(readBody(exchange));
            if (hub(device, request.optString("fromHub")) == null || hub(device, request.optString("toHub")) == null) {
                return error(404, STATUS_NOT_FOUND, "no such hub");
            }
            // Started again for the same hubs, a migration that stopped in an error starts over
            // under its id.
            String id = UUID.randomUUID().toString();
            for (Map.Entry<String, JSONObject> entry : migrations.entrySet()) {
                if (entry.getValue().getString("fromHub").equals(request.getString("fromHub"))
                        && entry.getValue().getString("toHub").equals(request.getString("toHub"))
                        && "error".equals(entry.getValue().getString("state"))) {
                    id = entry.getKey();
                }
            }
            migrations.put(id, new JSONObject().put("fromHub", request.getString("fromHub"))
                    .put("toHub", request.getString("toHub")).put("email", device.account.email)
                    .put("step", -1).put("state", "running"));
            return ok(new JSONObject().put("migrationId", id));
        }
        // GET /hub-migration/{id}: the migration's progress {statusText, percentComplete, state, step}
        if ("GET".equals(method) && parts.length == 2 && "hub-migration".equals(parts[0])) {
            JSONObject migration = migrations.get(parts[1]);
            if (migration == null || !device.account.email.equals(migration.getString("email"))) {
                return error(404, STATUS_NOT_FOUND, "no such migration");
            }
            return ok(advanceMigration(device.account, migration));
        }
        // PUT /device/{guid}/ua: the push channel of this installation
        if ("PUT".equals(method) && parts.length == 3 && "device".equals(parts[0]) && "ua".equals(parts[2])) {
            String text = readBody(exchange);
            device.push = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            return ok(new JSONObject());
        }
        // GET /catalog/manufacturers[?devicetypeid=], /catalog/devicetypes[?manufacturerid=],
        // /catalog/devices[?devicetypeid=&manufacturerid=], /catalog/devices/{id}: the catalog, as
        // {response:{manufacturers|devicetypes|devices|device}}. A filter keeps the manufacturers
        // (types) that have a device of that type (manufacturer).
        if ("GET".equals(method) && parts.length >= 2 && "catalog".equals(parts[0]) && !"marketing".equals(parts[1])) {
            String type = query(exchange, "devicetypeid");
            String maker = query(exchange, "manufacturerid");
            JSONObject response = new JSONObject();
            if (parts.length == 2 && "manufacturers".equals(parts[1])) {
                response.put("manufacturers", catalogList(catalogManufacturers, "manufacturerid", type, null));
            } else if (parts.length == 2 && "devicetypes".equals(parts[1])) {
                response.put("devicetypes", catalogList(catalogTypes, "devicetypeid", null, maker));
            } else if (parts.length == 2 && "devices".equals(parts[1])) {
                JSONArray devices = new JSONArray();
                for (JSONObject entry : catalogDevices) {
                    if (matches(entry, type, maker)) {
                        JSONObject summary = new JSONObject(entry.toString());
                        summary.remove("include_instructions");
                        summary.remove("install_instructions");
                        devices.put(summary);
                    }
                }
                response.put("devices", devices);
            } else if (parts.length == 3 && "devices".equals(parts[1])) {
                for (JSONObject entry : catalogDevices) {
                    if (parts[2].equals(String.valueOf(entry.optInt("id")))) {
                        response.put("device", new JSONObject(entry.toString()));
                    }
                }
                if (!response.has("device")) {
                    return error(404, STATUS_NOT_FOUND, "no such device");
                }
            } else {
                return error(404, STATUS_NOT_FOUND, "no such call");
            }
            return new Reply(200, new JSONObject().put("status", STATUS_OK).put("response", response));
        }
        // GET /user/accountLink?type=: the linked account of that type, as body [{type,
        // allowsMultipleAccountLinks}]; 404 (-2) when none is linked
        if ("GET".equals(method) && parts.length == 2 && "user".equals(parts[0]) && "accountLink".equals(parts[1])) {
            String type = String.valueOf(query(exchange, "type")).toLowerCase(Locale.US);
            Boolean multiple = device.account.accountLinks.get(type);
            if (multiple == null) {
                return error(404, STATUS_NOT_FOUND, "no " + type + " account linked");
            }
            JSONArray links = new JSONArray().put(new JSONObject().put("type", type).put("allowsMultipleAccountLinks", multiple));
            return new Reply(200, new JSONObject().put("status", STATUS_OK).put("body", links));
        }
        // POST /user/authcode {expiresInMinutes}: a one-time code for the account-link page
        if ("POST".equals(method) && parts.length == 2 && "user".equals(parts[0]) && "authcode".equals(parts[1])) {
            String text = readBody(exchange);
            int minutes = text.isEmpty() ? 1 : new JSONObject(text).optInt("expiresInMinutes", 1);
            String code = newToken();
            authCodes.put(code, new Object[] {device.account.email, System.currentTimeMillis() + minutes * 60000L});
            return ok(new JSONObject().put("authCode", code));
        }
        // GET /catalog/marketing?category=: a category's marketing stories, as {response:{marketingContent}}
        if ("GET".equals(method) && parts.length == 2 && "catalog".equals(parts[0]) && "marketing".equals(parts[1])) {
            String category = query(exchange, "category");
            JSONArray content = category == null ? null : marketing.get(category);
            return new Reply(200, new JSONObject().put("status", STATUS_OK)
                    .put("response", new JSONObject().put("marketingContent",
                            content == null ? new JSONArray() : new JSONArray(content.toString()))));
        }
        return error(404, STATUS_NOT_FOUND, "no such call");
    }

    /** The catalog's entries of one kind, or those with a device matching the filter. */
    private JSONArray catalogList(List<JSONObject> entries, String key, String type, String maker) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject entry : entries) {
            boolean keep = type == null && maker == null;
            for (JSONObject device : catalogDevices) {
                keep |= device.optInt(key) == entry.optInt("id") && matches(device, type, maker);
            }
            if (keep) {
                result.put(new JSONObject(entry.toString()));
            }
        }
        return result;
    }

    private static boolean matches(JSONObject device, String type, String maker) {
        return (type == null || type.equals(String.valueOf(device.optInt("devicetypeid"))))
                && (maker == null || maker.equals(String.valueOf(device.optInt("manufacturerid"))));
    }

    /**
     * GET {root}/{type}/oauth/connect?ac=&br=: with a valid, unexpired auth code the code's account
     * gets a linked account of that type (one link only) and the page says so; the code is used up.
     */
    private void connectAccount(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        int code = 404;
        String text = "Not found";
        if (parts.length == 5 && "oauth".equals(parts[3]) && "connect".equals(parts[4])) {
            String ac = query(exchange, "ac");
            Object[] issued = ac == null ? null : authCodes.remove(ac);
            if (issued != null && (Long) issued[1] > System.currentTimeMillis() && accounts.containsKey(key((String) issued[0]))) {
                linkAccount((String) issued[0], parts[2], false);
                code = 200;
                text = "Your " + parts[2] + " account is linked.";
            } else {
                code = 403;
                text = "This link has expired.";
            }
        }
        byte[] page = ("<html><body><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/html");
        exchange.sendResponseHeaders(code, page.length);
        OutputStream out = exchange.getResponseBody();
        out.write(page);
        out.close();
    }

    /**
     * A device token for the installation guid, when the Cognito access token belongs to the
     * e-mail (or, without one, the password is the account's).
     */
    private Reply signIn(HttpExchange exchange, String guid) throws Exception {
        String email = header(exchange, "x-obberex-email");
        String encodedPassword = header(exchange, "x-obberex-password");
        String password = encodedPassword == null ? null
                : new String(Base64.getDecoder().decode(encodedPassword), StandardCharsets.UTF_8);
        String cognitoEmail = CognitoUserPool.emailForAccessToken(header(exchange, "x-cognito-access-token"));
        boolean viaCognito = email != null && cognitoEmail != null && cognitoEmail.equalsIgnoreCase(email);

        Account account = email == null ? null : accounts.get(key(email));
        if (account == null && viaCognito) {
            account = new Account(email);
            accounts.put(key(email), account);
        }
        if (account == null || !(viaCognito || (account.password != null && account.password.equals(password)))) {
            return error(401, STATUS_ERROR, "invalid credentials");
        }
        if (!account.emailVerified) {
            return error(403, STATUS_EMAIL_NOT_VERIFIED, "e-mail not verified");
        }
        String text = readBody(exchange);
        JSONObject request = text.isEmpty() ? new JSONObject() : new JSONObject(text);
        String token = newToken();
        devices.put(token, new Device(guid, account, request.optString("description")));
        JSONObject profile = new JSONObject()
                .put("uuid", account.uuid)
                .put("givenName", account.givenName == null ? "" : account.givenName)
                .put("familyName", account.familyName == null ? "" : account.familyName)
                .put("email", account.email);
        return ok(new JSONObject().put("deviceToken", token).put("userProfile", profile));
    }

    /**
     * Registers the hub with the request's registration code to the account, named controllerName
     * (empty: "Hub <identifier>"). It can take over (canMigrate) when the account holds an older
     * hub (a lower hwVersion). An unknown or used code is refused with a message for the user.
     */
    private Reply registerHub(Account account, JSONObject request) throws JSONException {
        String code = request.optString("registrationCode").toUpperCase(Locale.US);
        JSONObject label = registrationCodes.remove(code);
        if (label == null) {
            return error(400, STATUS_ERROR, "We couldn't find a hub with the registration code " + code + ".");
        }
        registrations.put(key(account.email), request);
        String name = request.optString("controllerName");
        if (name.isEmpty()) {
            name = "Hub " + label.getString("identifier");
        }
        JSONObject hub = addHub(account.email, name, label.getString("mac"), label.getString("identifier"),
                label.getInt("hwVersion"), label.getBoolean("wifi"));
        synchronized (account.hubs) {
            for (JSONObject other : account.hubs.values()) {
                if (other.getInt("hwVersion") < label.getInt("hwVersion")) {
                    hub.put("canMigrate", true);
                }
            }
            return ok(new JSONObject(hub.toString()));
        }
    }

    /**
     * The account's hubs older than the target (a lower hwVersion), which it can take over:
     * eligibility "ready" when online, else "offline".
     */
    private static JSONArray migrationReport(Account account, JSONObject target) throws JSONException {
        JSONArray report = new JSONArray();
        synchronized (account.hubs) {
            for (JSONObject hub : account.hubs.values()) {
                if (hub.getInt("hwVersion") < target.getInt("hwVersion")) {
                    report.put(new JSONObject().put("mac", hub.getString("mac")).put("hubName", hub.getString("name"))
                            .put("eligibility", hub.optBoolean("connected") ? "ready" : "offline")
                            .put("serial", hub.getString("identifier")));
                }
            }
        }
        return report;
    }

    /**
     * Moves the migration on by one step (MIGRATION_STEPS) and reports it. Backing up and resetting
     * need the old hub online, restoring and rebooting the new one; otherwise the step stops in
     * state "error". When done, the old hub leaves the account.
     */
    private JSONObject advanceMigration(Account account, JSONObject migration) throws JSONException {
        synchronized (migration) {
            int step = migration.getInt("step");
            if (!"error".equals(migration.getString("state")) && step < MIGRATION_STEPS.length - 1) {
                step++;
                migration.put("step", step);
                String name = MIGRATION_STEPS[step];
                String needed = "restore".equals(name) || "reboot".equals(name)
                        ? migration.getString("toHub") : migration.getString("fromHub");
                JSONObject hub = "done".equals(name) ? null : hub(account, needed);
                if (!"done".equals(name) && (hub == null || !hub.optBoolean("connected"))) {
                    migration.put("state", "error");
                } else if ("done".equals(name)) {
                    migration.put("state", "complete");
                    synchronized (account.hubs) {
                        account.hubs.remove(migration.getString("fromHub"));
                    }
                }
            }
            String name = MIGRATION_STEPS[Math.max(step, 0)];
            String[] texts = {"Backing up your old hub", "Restoring your home on the new hub",
                    "Restarting the new hub", "Resetting your old hub", "Your new hub is ready"};
            return new JSONObject().put("step", name).put("state", migration.getString("state"))
                    .put("statusText", texts[Math.max(step, 0)])
                    .put("percentComplete", "done".equals(name) ? 100 : step * 100 / (MIGRATION_STEPS.length - 1));
        }
    }

    private static JSONObject hub(Account account, String mac) {
        synchronized (account.hubs) {
            return account.hubs.get(mac);
        }
    }

    /** The device behind the request's token and GUID headers, or null. */
    private Device device(HttpExchange exchange) {
        String token = header(exchange, "x-obberex-device-token");
        Device device = token == null ? null : devices.get(token);
        if (device == null || !device.guid.equals(header(exchange, "x-obberex-device-guid"))) {
            return null;
        }
        return device;
    }

    private static JSONObject hub(Device device, String mac) {
        synchronized (device.account.hubs) {
            return device.account.hubs.get(mac);
        }
    }

    private Account account(String email) {
        Account account = accounts.get(key(email));
        if (account == null) {
            throw new IllegalArgumentException("no account " + email);
        }
        return account;
    }

    private static String key(String email) {
        return email.toLowerCase(Locale.US);
    }

    /** The value of a query parameter of the request (URL-decoded), or null. */
    private static String query(HttpExchange exchange, String name) {
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (name.equals(key)) {
                try {
                    return eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    private static String header(HttpExchange exchange, String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        return token.toString();
    }

    private static final class Reply {
        final int code;
        final JSONObject json;

        Reply(int code, JSONObject json) {
            this.code = code;
            this.json = json;
        }
    }

    private static Reply ok(JSONObject body) throws JSONException {
        return new Reply(200, new JSONObject().put("status", STATUS_OK).put("body", body));
    }

    private static Reply unauthorized() {
        return error(401, STATUS_DEVICE_UNAUTHORIZED, "device not authorized");
    }

    private static Reply error(int code, int status, String message) {
        try {
            return new Reply(code, new JSONObject().put("status", status)
                    .put("body", new JSONObject().put("error", message)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
