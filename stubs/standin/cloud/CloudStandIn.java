// Stand-in for the cloud service: the director (ApiConfig.apiBaseUrl: "pod" and "settings") and
// the pod it hands out (its URL ends in "/api": device tokens, the account's hubs, hub
// certificates, remote-access tickets, push registration). A small HTTP server on 127.0.0.1 (the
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

    /** An account of the service. */
    static class Account {
        final String uuid = UUID.randomUUID().toString();
        final String email;
        String password;
        String givenName;
        String familyName;
        boolean emailVerified = true;
        final Map<String, JSONObject> hubs = new LinkedHashMap<String, JSONObject>();

        Account(String email) {
            this.email = email;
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
     * remotely at ras 127.0.0.1; "connected" says whether it is online (HubStandIn sets it).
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
            hub.put("connected", false);
            hub.put("ras", "127.0.0.1");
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

    /** Marks every account's hub with this mac online or offline. */
    public void setHubConnected(String mac, boolean connected) {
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

    /** Sets the brand setting for a TileType name (e.g. "light") served by the director. */
    public void setSetting(String tileType, String url) {
        settings.put(tileType, url);
    }

    /** Whether this ticket was issued for the hub with this mac (the hub stand-in asks). */
    public boolean isTicketValid(String mac, String ticket) {
        return ticket != null && mac != null && mac.equals(tickets.get(ticket));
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
            return ok(new JSONObject().put("podUrl", getPodUrl()));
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
        Device device = device(exchange);
        if (device == null) {
            return unauthorized();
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
        // PUT /device/{guid}/ua: the push channel of this installation
        if ("PUT".equals(method) && parts.length == 3 && "device".equals(parts[0]) && "ua".equals(parts[2])) {
            String text = readBody(exchange);
            device.push = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            return ok(new JSONObject());
        }
        return error(404, STATUS_NOT_FOUND, "no such call");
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
