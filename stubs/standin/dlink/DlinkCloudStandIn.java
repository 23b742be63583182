// Stand-in for the D-Link cloud (mydlink): the account sign-in that DLinkCamera posts to
// (DLinkCamera.SIGNIN_URL, set by the system property diplomat.dlinkSigninUrl) and the signal
// server of its tunnels (the "signal URL" the sign-in reply gives, TunnelWorker's server address).
// A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver), state in memory.
//   POST /m/index.php         form email, password. Reply text, lines split by "\n":
//                             "Invalid email or password" when they don't match an account, else
//                             "success,<n>" and one line per camera of the account:
//                             number,MAC,name,model,firmware,authKey,LAN IP,WAN IP,WAN port,
//                             device password,signal URL,online (1 or 0). The MAC is upper case
//                             without colons. Fields 2 to 4 are this stand-in's choice; the app
//                             reads the others.
//   GET /8D/tssm/tssm.php     mydlinkno, mac, auth: asks the relay stand-in for a session to the
//                             camera and answers "0,<relay host>,<bid>,<did>,<token>,<bid>,<port>,
//                             <port>"; "1" (device not ready) for an unknown or offline camera or a
//                             wrong MAC or auth key.
//   GET /8D/tssm/tssmc.php    bid, did: ends that session; "0".
package standin.dlink;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class DlinkCloudStandIn {

    /** A camera registered with a mydlink account. */
    public static class Camera {
        public final int number;
        /** Upper case, no colons, e.g. B0C554AABBCC. */
        public final String mac;
        public final String name;
        public final String authKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        /** The camera's LAN and WAN addresses as the cloud knows them ("" when it has none). */
        public String lanIp = "";
        public String wanIp = "";
        public int wanPort = 80;
        /** The camera's own admin password, handed to the app with the sign-in. */
        public String devicePassword = "";
        public boolean online = true;
        /** Where the relay reaches the camera. */
        public String deviceHost = "127.0.0.1";

        Camera(int number, String mac, String name) {
            this.number = number;
            this.mac = mac.replace(":", "").toUpperCase(Locale.ROOT);
            this.name = name;
        }
    }

    private final RelayStandIn relay;
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, List<Camera>> cameras = new HashMap<String, List<Camera>>();
    private int signIns;
    private HttpServer server;

    /** A cloud whose signal server hands out sessions of this relay. */
    public DlinkCloudStandIn(RelayStandIn relay) {
        this.relay = relay;
    }

    public synchronized DlinkCloudStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/m/index.php", this::signIn);
        server.createContext("/8D/tssm/tssm.php", this::signal);
        server.createContext("/8D/tssm/tssmc.php", this::release);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** What diplomat.dlinkSigninUrl takes. */
    public String getSigninUrl() {
        return getUrl() + "/m/index.php?signin=&lang=en";
    }

    /** The signal server's address, as the sign-in reply gives it. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void addAccount(String email, String password) {
        passwords.put(email, password);
        cameras.put(email, new ArrayList<Camera>());
    }

    /** Registers a camera (number, MAC in any case, with or without colons) with the account. */
    public synchronized Camera addCamera(String email, int number, String mac, String name) {
        Camera camera = new Camera(number, mac, name);
        cameras.get(email).add(camera);
        return camera;
    }

    /** Sign-ins answered so far, successful or not. */
    public synchronized int getSignIns() {
        return signIns;
    }

    private void signIn(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(read(exchange.getRequestBody()));
        StringBuilder reply = new StringBuilder();
        synchronized (this) {
            signIns++;
            String email = form.get("email");
            String password = passwords.get(email);
            if (!"POST".equals(exchange.getRequestMethod()) || password == null || !password.equals(form.get("password"))) {
                reply.append("Invalid email or password\n");
            } else {
                List<Camera> list = cameras.get(email);
                reply.append("success,").append(list.size()).append("\n");
                for (Camera c : list) {
                    reply.append(c.number).append(',').append(c.mac).append(',').append(c.name).append(',')
                            .append("DCS-930L").append(',').append("1.00").append(',').append(c.authKey).append(',')
                            .append(c.lanIp).append(',').append(c.wanIp).append(',').append(c.wanPort).append(',')
                            .append(c.devicePassword).append(',').append(getUrl()).append(',')
                            .append(c.online ? 1 : 0).append("\n");
                }
            }
        }
        send(exchange, reply.toString());
    }

    private void signal(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        Camera camera = null;
        synchronized (this) {
            for (List<Camera> list : cameras.values()) {
                for (Camera c : list) {
                    if (String.valueOf(c.number).equals(query.get("mydlinkno"))) {
                        camera = c;
                    }
                }
            }
        }
        if (camera == null || !camera.online || !camera.mac.equalsIgnoreCase(String.valueOf(query.get("mac")))
                || !camera.authKey.equals(query.get("auth"))) {
            send(exchange, "1\n");
            return;
        }
        RelayStandIn.Session session = relay.openSession(camera.deviceHost);
        int[] ports = relay.getPorts();
        send(exchange, "0,127.0.0.1," + session.bid + "," + session.did + "," + session.token + "," + session.bid
                + "," + ports[0] + "," + ports[1] + "\n");
    }

    private void release(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        relay.closeSession(query.get("bid"));
        send(exchange, "0\n");
    }

    private static void send(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String text) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            values.put(key, value);
        }
        return values;
    }
}
