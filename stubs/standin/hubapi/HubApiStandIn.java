// Stand-in for the hub's REST api that the NFC tag screen (activities/NfcActivity) calls at the
// setting diplomat.nfcApiBase: GET /hub/{mac}/device lists the hub's devices as {status, body}
// (the app looks for its NFC adapter, deviceType 75, there), and PUT /hub/{mac}/device/{adapter id}
// hands the adapter a tag: {"scannedTag": tag} runs what a known tag triggers (status 0) or
// answers status -2 for a tag the hub does not know; {"newTag": tag} adds the tag to the adapter.
// A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) in front of a HubStandIn,
// which holds the devices and applies the tags (HubStandIn.scanNfcTag / addNfcTag).
package standin.hubapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.hub.HubStandIn;

public class HubApiStandIn {

    /** The status of a tag the hub does not know. */
    public static final int STATUS_UNKNOWN_TAG = -2;

    private final HubStandIn hub;
    private HttpServer server;
    private ExecutorService executor;

    public HubApiStandIn(HubStandIn hub) {
        this.hub = hub;
    }

    /** Starts on 127.0.0.1 and an ephemeral port. */
    public synchronized HubApiStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hub/", this::serve);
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

    /** The base URL, the value for the setting diplomat.nfcApiBase. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        JSONObject reply = new JSONObject();
        try {
            // /hub/{mac}/device[/{id}]
            String[] parts = exchange.getRequestURI().getPath().substring(1).split("/");
            String method = exchange.getRequestMethod();
            if (parts.length < 3 || !hub.getMac().equalsIgnoreCase(parts[1]) || !"device".equals(parts[2])) {
                code = 404;
                reply.put("status", -1).put("body", new JSONObject().put("error", "no such hub"));
            } else if ("GET".equals(method) && parts.length == 3) {
                reply.put("status", 0).put("body", new JSONArray(hub.getDevices()));
            } else if ("PUT".equals(method) && parts.length == 4 && hub.isNfcAdapter(Integer.parseInt(parts[3]))) {
                int adapterId = Integer.parseInt(parts[3]);
                JSONObject request = new JSONObject(readBody(exchange));
                if (request.has("scannedTag")) {
                    boolean known = hub.scanNfcTag(adapterId, request.getString("scannedTag"));
                    reply.put("status", known ? 0 : STATUS_UNKNOWN_TAG).put("body", new JSONObject());
                } else if (request.has("newTag")) {
                    reply.put("status", 0).put("body", new JSONArray().put(hub.addNfcTag(adapterId, request.getString("newTag"))));
                } else {
                    code = 400;
                    reply.put("status", -1).put("body", new JSONObject().put("error", "no tag"));
                }
            } else {
                code = 404;
                reply.put("status", -1).put("body", new JSONObject().put("error", "no such call"));
            }
        } catch (JSONException | NumberFormatException e) {
            code = 400;
            reply = new JSONObject();
            try {
                reply.put("status", -1).put("body", new JSONObject().put("error", String.valueOf(e)));
            } catch (JSONException ignored) {
                // the error text is plain
            }
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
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
}
