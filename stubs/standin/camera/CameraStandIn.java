// Stand-in for a network camera (a D-Link camera, or a camera the hub reaches through UPnP): a
// small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) serving
//   GET {STREAM_PATH}         a Motion-JPEG stream: multipart/x-mixed-replace, one JPEG a part,
//                             each part with Content-Type and Content-Length, a frame every
//                             FRAME_INTERVAL_MS until the client goes away. With a login set, the
//                             stream needs that Basic authorization (401 otherwise).
//   GET /common/info.cgi      the camera's information page, text lines name=value, among them
//                             macaddr=<its MAC, colon-separated>.
//   HEAD of any path          200 with no body, so a reachability probe finds the camera.
// The frames are JPEGs made here (WIDTH x HEIGHT), each a different shade.
package standin.camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class CameraStandIn {

    public static final String STREAM_PATH = "/video.mjpg";
    public static final int WIDTH = 64;
    public static final int HEIGHT = 48;
    static final int FRAME_INTERVAL_MS = 100;
    static final String BOUNDARY = "myboundary";

    private final String mac;
    private final String model;
    private String username;
    private String password;
    private final List<byte[]> frames = new ArrayList<byte[]>();
    private final AtomicInteger framesServed = new AtomicInteger();
    private final AtomicInteger infoRequests = new AtomicInteger();
    private HttpServer server;

    /** A camera with this MAC (e.g. "B0:C5:54:AA:BB:CC") and model name. */
    public CameraStandIn(String mac, String model) {
        this.mac = mac;
        this.model = model;
    }

    /** The login the stream asks for; null (the default) serves it to anyone. */
    public synchronized CameraStandIn setLogin(String username, String password) {
        this.username = username;
        this.password = password;
        return this;
    }

    /** Starts on 127.0.0.1 at a free port. */
    public synchronized CameraStandIn start() throws IOException {
        for (int i = 0; i < 8; i++) {
            frames.add(jpeg(new Color(30 * i, 255 - 30 * i, 128)));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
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

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getMac() {
        return mac;
    }

    /** Frames written to stream clients so far. */
    public int getFramesServed() {
        return framesServed.get();
    }

    /** Requests for /common/info.cgi so far. */
    public int getInfoRequests() {
        return infoRequests.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(200, -1);
            } else if ("/common/info.cgi".equals(path)) {
                infoRequests.incrementAndGet();
                byte[] body = ("model=" + model + "\nbrand=D-Link\nversion=1.00\nmacaddr=" + mac
                        + "\nname=" + model + "\n").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/plain");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else if (STREAM_PATH.equals(path)) {
                if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"camera\"");
                    exchange.sendResponseHeaders(401, -1);
                } else {
                    stream(exchange);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } finally {
            exchange.close();
        }
    }

    private synchronized boolean authorized(String header) {
        if (username == null) {
            return true;
        }
        String expected = "Basic " + Base64.getEncoder().encodeToString(
                (username + ":" + password).getBytes(StandardCharsets.UTF_8));
        return expected.equals(header);
    }

    /** Writes parts until the client closes the connection or the camera stops. */
    private void stream(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=" + BOUNDARY);
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        try {
            for (int i = 0; server != null; i++) {
                byte[] frame = frames.get(i % frames.size());
                out.write(("--" + BOUNDARY + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + frame.length
                        + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(frame);
                out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                framesServed.incrementAndGet();
                Thread.sleep(FRAME_INTERVAL_MS);
            }
        } catch (IOException | InterruptedException e) {
            // the client went away
        }
    }

    private static byte[] jpeg(Color color) throws IOException {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
