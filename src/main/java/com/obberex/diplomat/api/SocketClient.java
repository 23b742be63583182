package com.obberex.diplomat.api;

import android.os.Handler;
import android.os.Looper;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.Trigger;
import com.obberex.diplomat.models.Controller;
import com.obberex.diplomat.security.DiplomatLog;
import com.obberex.diplomat.security.HubCertificates;

import java.net.URISyntaxException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.transports.WebSocket;
import lib.zonoff.diplomat.accessories.EventKey;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's socket.io connection to one hub at a time. Requests go out as the "message" event;
 * replies come back as "message" and pushes as "DataUpdate". Every inbound frame is applied to the
 * current controller, handed to the event router under EventKey(event, msg, datatype) and, for a
 * reply, closes the session entry named after its msg. All of that runs on the main thread.
 */
public class SocketClient {

    private static final String EVENT_REPLY = "message";
    private static final String EVENT_PUSH = "DataUpdate";

    private final DiplomatApplication application;
    private final EventRouter eventRouter = new EventRouter();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile Socket socket = null;

    public SocketClient(DiplomatApplication application) {
        this.application = application;
    }

    public EventRouter getEventRouter() {
        return eventRouter;
    }

    /**
     * Opens a new socket to url and fires done once, on the main thread, when it is connected or
     * has failed; isConnected() tells which. A local hub (isWebSocket false) is reached over TLS
     * that trusts only the CA cached for the hub named token and presents that hub's client
     * identity. A remote hub (isWebSocket true) is reached over the websocket transport with the
     * platform's trust.
     */
    public synchronized void connect(String url, String token, boolean isWebSocket, final Trigger done) {
        closeSocket();

        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.reconnection = false;

        if (isWebSocket) {
            options.transports = new String[] { WebSocket.NAME };
        } else {
            SSLSocketFactory factory = HubCertificates.createSocketFactory(token);
            X509TrustManager trustManager = HubCertificates.createTrustManager(token);
            if (factory == null || trustManager == null) {
                DiplomatLog.logDebug("Diplo/SC/C", "no certificates for hub " + token);
                report(done, new AtomicBoolean(false));
                return;
            }
            OkHttpClient client = new OkHttpClient.Builder()
                    .sslSocketFactory(factory, trustManager)
                    .readTimeout(1, TimeUnit.MINUTES)
                    .build();
            options.callFactory = client;
            options.webSocketFactory = client;
        }

        Socket newSocket;
        try {
            newSocket = IO.socket(url, options);
        } catch (URISyntaxException e) {
            DiplomatLog.logDebug("Diplo/SC/C", "bad url " + url);
            report(done, new AtomicBoolean(false));
            return;
        }

        final AtomicBoolean reported = new AtomicBoolean(false);
        newSocket.on(Socket.EVENT_CONNECT, new ConnectListener(done, reported));
        newSocket.on(Socket.EVENT_CONNECT_ERROR, new ConnectListener(done, reported));
        newSocket.on(Socket.EVENT_DISCONNECT, new DisconnectListener());
        newSocket.on(EVENT_REPLY, new FrameListener(EVENT_REPLY));
        newSocket.on(EVENT_PUSH, new FrameListener(EVENT_PUSH));

        socket = newSocket;
        DiplomatLog.logDebug("Diplo/SC/C", "connecting to " + url);
        newSocket.connect();
    }

    /**
     * Closes the current socket and forgets it, so the next connect starts afresh. Registered
     * listeners stay.
     */
    public synchronized void reconnect() {
        closeSocket();
    }

    /**
     * Opens the last socket again when it is not connected.
     */
    public synchronized void start() {
        if (socket != null && !socket.connected()) {
            DiplomatLog.logDebug("Diplo/SC/S", "reopening the socket");
            socket.connect();
        }
    }

    /**
     * Closes the socket; start() can open it again.
     */
    public synchronized void disconnect() {
        if (socket != null) {
            socket.disconnect();
        }
    }

    public boolean isConnected() {
        Socket current = socket;
        return current != null && current.connected();
    }

    /**
     * Safe from any thread: socket.io queues the frame on its own event thread.
     */
    public void send(JSONObject message) {
        Socket current = socket;
        if (current == null) {
            DiplomatLog.logDebug("Diplo/SC/SE", "no socket to send on");
            return;
        }
        current.emit(EVENT_REPLY, message);
    }

    private void closeSocket() {
        if (socket != null) {
            socket.off();
            socket.close();
            socket = null;
        }
    }

    private void report(final Trigger done, final AtomicBoolean reported) {
        if (reported.compareAndSet(false, true)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    done.fire();
                }
            });
        }
    }

    /**
     * Runs on the main thread, in order: the router's listeners (the managers) get its body, the
     * current controller applies the frame and tells its listeners (who read the managers), and a
     * reply closes the session entry its request waits on.
     */
    private void deliver(String event, JSONObject frame) {
        String msg = frame.optString("msg");
        String datatype = frame.optString("datatype");
        JSONArray body = frame.optJSONArray("body");
        DiplomatLog.logDebug("Diplo/SC/D", event + ": " + frame.toString());

        eventRouter.dispatch(new EventKey(event, msg, datatype), body != null ? body : new JSONArray());

        Controller controller = application.getSession().getCurrentController();
        if (controller != null && body != null && datatype.length() != 0) {
            controller.updateFromJson(frame);
        }

        if (EVENT_REPLY.equals(event)) {
            application.getSession().setEntryValue(msg, frame.optInt("status"), body);
        }
    }

    private class ConnectListener implements Emitter.Listener {
        private final Trigger done;
        private final AtomicBoolean reported;

        ConnectListener(Trigger done, AtomicBoolean reported) {
            this.done = done;
            this.reported = reported;
        }

        @Override
        public void call(Object... args) {
            DiplomatLog.logDebug("Diplo/SC/CL", "connected: " + isConnected() + (args.length > 0 ? " " + args[0] : ""));
            report(done, reported);
        }
    }

    private class DisconnectListener implements Emitter.Listener {
        @Override
        public void call(Object... args) {
            DiplomatLog.logDebug("Diplo/SC/DL", "socket closed" + (args.length > 0 ? ": " + args[0] : ""));
        }
    }

    private class FrameListener implements Emitter.Listener {
        private final String event;

        FrameListener(String event) {
            this.event = event;
        }

        @Override
        public void call(Object... args) {
            if (args.length == 0) {
                return;
            }
            final JSONObject frame;
            try {
                frame = args[0] instanceof JSONObject ? (JSONObject) args[0] : new JSONObject(args[0].toString());
            } catch (JSONException e) {
                DiplomatLog.logDebug("Diplo/SC/FL", "not a JSON frame: " + args[0]);
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event, frame);
                }
            });
        }
    }
}
