// Stand-in for the D-Link relay server of the camera tunnels (and for the camera's end of the
// relay): TCP on 127.0.0.1 at two free ports (the relay's "2047/2048"). The signal server (the
// D-Link cloud stand-in) opens a session with openSession(deviceHost) and hands its bid, did and
// token to the app. The frames are TunnelPacket's: 1024 bytes, a 16-byte header of four
// little-endian ints (cookie, CID, type, size) and the payload.
//   A connection that closes without a frame is a health check.
//   Login: the first frame, a data frame on CID 0 whose payload is "bid,did,token[,...]"; an
//   open session's values get a data frame back (accepted), others a reject frame and the close.
//   Open channel: cookie 0xCDAD0000 | device port, CID c: the relay connects to the session's
//   device host at that port; what the device sends comes back as data frames (type 2, size) on
//   CID c, and its end as a data frame of type 4.
//   Data frames (type 2 or 3) from the app go to the device; type 4 ends the channel.
//   Keepalives are taken and left unanswered; bye gets a bye-ack and the connection closes.
package standin.dlink;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class RelayStandIn {

    static final int FRAME = 1024;
    static final int HEADER = 16;
    static final int COOKIE_DATA = 922278165;
    static final int COOKIE_KEEPALIVE = 920468990;
    static final int COOKIE_BYE = 920468991;
    static final int COOKIE_BYE_ACK = 920468992;
    static final int COOKIE_REJECT = 920468996;
    static final int OPEN_MASK = 0xFFFF0000;
    static final int OPEN_BASE = 0xCDAD0000;
    static final int TYPE_END = 4;

    /** One session the signal server opened. */
    public static class Session {
        public final String bid = "b" + UUID.randomUUID().toString().substring(0, 8);
        public final String did = "d" + UUID.randomUUID().toString().substring(0, 8);
        public final String token = UUID.randomUUID().toString().replace("-", "");
        final String deviceHost;
        final CopyOnWriteArrayList<Connection> connections = new CopyOnWriteArrayList<Connection>();

        Session(String deviceHost) {
            this.deviceHost = deviceHost;
        }
    }

    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    private final ServerSocket[] servers = new ServerSocket[2];
    private final AtomicLong bytesToApp = new AtomicLong();
    private final AtomicLong logins = new AtomicLong();

    public synchronized RelayStandIn start() throws IOException {
        for (int i = 0; i < servers.length; i++) {
            final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            servers[i] = server;
            Thread accept = new Thread("RelayStandIn-accept-" + server.getLocalPort()) {
                @Override
                public void run() {
                    while (!server.isClosed()) {
                        try {
                            new Connection(server.accept()).start();
                        } catch (IOException e) {
                            // closed
                        }
                    }
                }
            };
            accept.setDaemon(true);
            accept.start();
        }
        return this;
    }

    public synchronized void stop() throws IOException {
        for (ServerSocket server : servers) {
            if (server != null) {
                server.close();
            }
        }
        for (String bid : sessions.keySet()) {
            closeSession(bid);
        }
    }

    /** The two ports the relay listens on. */
    public int[] getPorts() {
        return new int[] {servers[0].getLocalPort(), servers[1].getLocalPort()};
    }

    /** A new session to the device at this host. */
    public Session openSession(String deviceHost) {
        Session session = new Session(deviceHost);
        sessions.put(session.bid, session);
        return session;
    }

    /** Ends the session and its connections; nothing for an unknown bid. */
    public void closeSession(String bid) {
        Session session = bid == null ? null : sessions.remove(bid);
        if (session != null) {
            for (Connection connection : session.connections) {
                connection.close();
            }
        }
    }

    /** Logins the relay accepted so far. */
    public long getLogins() {
        return logins.get();
    }

    /** Payload bytes carried from devices to the app so far. */
    public long getBytesToApp() {
        return bytesToApp.get();
    }

    /** One connection from the app. */
    class Connection extends Thread {
        final Socket socket;
        final Map<Integer, Socket> channels = new ConcurrentHashMap<Integer, Socket>();
        OutputStream out;

        Connection(Socket socket) {
            super("RelayStandIn-" + socket.getPort());
            this.socket = socket;
            setDaemon(true);
        }

        @Override
        public void run() {
            try {
                socket.setSoTimeout(10000);
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                ByteBuffer frame = ByteBuffer.allocate(FRAME).order(ByteOrder.LITTLE_ENDIAN);
                if (!readFrame(in, frame)) {
                    return;
                }
                Session session = login(frame);
                if (session == null) {
                    send(COOKIE_REJECT, 0, 0, null, 0);
                    return;
                }
                session.connections.add(this);
                logins.incrementAndGet();
                send(COOKIE_DATA, 0, 2, null, 0);
                socket.setSoTimeout(0);
                while (readFrame(in, frame)) {
                    int cookie = frame.getInt(0);
                    int cid = frame.getInt(4);
                    int type = frame.getInt(8);
                    int size = Math.max(0, Math.min(frame.getInt(12), FRAME - HEADER));
                    if (cookie == COOKIE_BYE) {
                        send(COOKIE_BYE_ACK, 0, 0, null, 0);
                        break;
                    } else if (cookie == COOKIE_BYE_ACK) {
                        break;
                    } else if ((cookie & OPEN_MASK) == OPEN_BASE) {
                        open(session, cid, cookie & 0xFFFF);
                    } else if (cookie == COOKIE_DATA) {
                        Socket device = channels.get(cid);
                        if (device == null) {
                            continue;
                        }
                        if (type == TYPE_END) {
                            channels.remove(cid);
                            device.close();
                        } else {
                            try {
                                device.getOutputStream().write(frame.array(), HEADER, size);
                            } catch (IOException e) {
                                channels.remove(cid);
                                device.close();
                            }
                        }
                    }
                    // keepalives and anything else: nothing to do
                }
            } catch (IOException e) {
                // the app went away
            } finally {
                close();
            }
        }

        private boolean readFrame(DataInputStream in, ByteBuffer frame) throws IOException {
            try {
                in.readFully(frame.array(), 0, FRAME);
                return true;
            } catch (EOFException e) {
                return false;
            }
        }

        private Session login(ByteBuffer frame) {
            if (frame.getInt(0) != COOKIE_DATA || frame.getInt(4) != 0) {
                return null;
            }
            int size = Math.max(0, Math.min(frame.getInt(12), FRAME - HEADER));
            String[] values = new String(frame.array(), HEADER, size, StandardCharsets.UTF_8).split(",");
            Session session = values.length >= 3 ? sessions.get(values[0]) : null;
            if (session == null || !session.did.equals(values[1]) || !session.token.equals(values[2])) {
                return null;
            }
            return session;
        }

        /** Connects the channel to the device and starts carrying its bytes back. */
        private void open(Session session, final int cid, int port) throws IOException {
            final Socket device = new Socket();
            try {
                device.connect(new InetSocketAddress(session.deviceHost, port), 5000);
            } catch (IOException e) {
                send(COOKIE_DATA, cid, TYPE_END, null, 0);
                return;
            }
            channels.put(cid, device);
            Thread back = new Thread("RelayStandIn-channel-" + cid) {
                @Override
                public void run() {
                    byte[] buffer = new byte[FRAME - HEADER];
                    try {
                        InputStream in = device.getInputStream();
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            send(COOKIE_DATA, cid, 2, buffer, n);
                            bytesToApp.addAndGet(n);
                        }
                    } catch (IOException e) {
                        // the device or the channel closed
                    }
                    if (channels.remove(cid, device)) {
                        try {
                            send(COOKIE_DATA, cid, TYPE_END, null, 0);
                        } catch (IOException e) {
                            // the app went away
                        }
                    }
                    try {
                        device.close();
                    } catch (IOException e) {
                    }
                }
            };
            back.setDaemon(true);
            back.start();
        }

        private void send(int cookie, int cid, int type, byte[] payload, int size) throws IOException {
            ByteBuffer frame = ByteBuffer.allocate(FRAME).order(ByteOrder.LITTLE_ENDIAN);
            frame.putInt(cookie).putInt(cid).putInt(type).putInt(size);
            if (payload != null) {
                frame.put(payload, 0, size);
            }
            synchronized (this) {
                out.write(frame.array());
                out.flush();
            }
        }

        void close() {
            for (Socket device : channels.values()) {
                try {
                    device.close();
                } catch (IOException e) {
                }
            }
            channels.clear();
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }
}
