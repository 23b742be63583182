package com.calnelin.client.service;

import com.calnelin.client.http.HealthRequest;
import com.calnelin.client.http.HttpLog;
import com.calnelin.client.http.RelayConfig;
import com.calnelin.client.model.ProxyRequest;
import com.sellavik.tunnel.TunnelPacket;
import com.sellavik.tunnel.TunnelSession;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The relay proxies of one TunnelWorker. Each relay session (a TunnelSession to the relay server)
 * is kept under both its bid and its local id. For each device port asked for, the proxy listens
 * on a free loopback port; every connection accepted there becomes one tunnel channel (CID 0 to
 * 29) and its bytes travel as frames through the session:
 * <ul>
 * <li>opening: TunnelPacket.initFrame(cid, devicePort), the cookie carrying the device port;</li>
 * <li>data: initTunnelHeader(cid) with up to 1008 payload bytes and the size, both ways;</li>
 * <li>end: initDataEnd(cid) (type 4), both ways.</li>
 * </ul>
 */
public class ProxyService {
	private static final String LOG_TAG = "ProxyService";
	static final int HEALTH_TIMEOUT_MS = 3000;
	static final int CHANNEL_COUNT = 30;
	static final int TYPE_DATA_END = 4;
	static final int POLL_MS = 1000;
	/** TunnelPacket's 1024-byte frame less its 16-byte header. */
	static final int PAYLOAD_SIZE = 1008;

	private final HashMap<String, Proxy> proxies = new HashMap<String, Proxy>();

	/**
	 * Tries the request's first and then its second port on the relay host with a TCP connect;
	 * the first that answers becomes the request's port. 0 if one answered, -1 if neither did.
	 */
	public int checkHealth(String host, String bid, String did, HealthRequest request) {
		int[] ports = {request.getFirstPort(), request.getSecondPort()};
		for (int port : ports) {
			Socket socket = new Socket();
			try {
				socket.connect(new InetSocketAddress(host, port), HEALTH_TIMEOUT_MS);
				request.setPort(port);
				HttpLog.log(LOG_TAG, "relay " + host + ":" + port + " answers for bid " + bid + " did " + did);
				return 0;
			} catch (IOException e) {
				HttpLog.log(LOG_TAG, "relay " + host + ":" + port + " does not answer: " + e);
			} finally {
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}
		return -1;
	}

	/**
	 * Opens the relay session (connect and login) and starts its threads; 0 on success, -1 if
	 * the relay could not be reached or refused the login.
	 */
	public int startTunnel(RelayConfig config, int speedLimit, ProxyRequest device) {
		HttpLog.log(LOG_TAG, "start tunnel " + config.getKey() + " for " + device.getRemotePort()
				+ " (abilities " + speedLimit + ")");
		TunnelSession session = new TunnelSession(config);
		if (session.open() != 0) {
			return -1;
		}
		session.startThreads();
		Proxy proxy = new Proxy(config, session);
		synchronized (proxies) {
			proxies.put(config.getKey(), proxy);
			proxies.put(config.getBid(), proxy);
		}
		return 0;
	}

	/**
	 * "0,{local port}" once the session under this id serves the device's http port (the first
	 * default port) on a local port, else "-1,-1".
	 */
	public String getTunnelResult(String id, String[] defaultPorts) {
		if (getTunnelMode(id) == -1) {
			return "-1,-1";
		}
		int port = Integer.parseInt(defaultPorts[0]);
		configureProxy(id, port, 1);
		int bindPort = getBindPort(id, port);
		return (bindPort < 0 ? "-1," : "0,") + bindPort;
	}

	/**
	 * Makes the session under this id listen on a loopback port for the device port, unless it
	 * already does. The type is only logged.
	 */
	public void configureProxy(String id, int port, int type) {
		Proxy proxy = find(id);
		if (proxy == null) {
			return;
		}
		synchronized (proxy) {
			if (proxy.closed || proxy.listeners.containsKey(port)) {
				return;
			}
			try {
				Listener listener = new Listener(proxy, port);
				proxy.listeners.put(port, listener);
				listener.start();
				HttpLog.log(LOG_TAG, "type " + type + ": device port " + port + " on local port "
						+ listener.server.getLocalPort());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The loopback port serving the device port, or -1.
	 */
	public int getBindPort(String id, int port) {
		Proxy proxy = find(id);
		if (proxy == null) {
			return -1;
		}
		synchronized (proxy) {
			Listener listener = proxy.listeners.get(port);
			return listener == null ? -1 : listener.server.getLocalPort();
		}
	}

	/**
	 * -1 when no session is kept under this id or its relay connection has ended; otherwise 1 for
	 * an HTTP tunnel and 0 for a direct relay connection.
	 */
	public int getTunnelMode(String id) {
		Proxy proxy = find(id);
		if (proxy == null || proxy.session.getCloseResult() == -1) {
			return -1;
		}
		return proxy.config.isHttpTunnel() ? 1 : 0;
	}

	/**
	 * Closes the session under this id (under both of its ids), its listeners and channels. Does
	 * nothing for an unknown id.
	 */
	public void closeProxy(String id) {
		Proxy proxy;
		synchronized (proxies) {
			proxy = proxies.get(id);
			if (proxy == null) {
				return;
			}
			proxies.values().removeAll(java.util.Collections.singleton(proxy));
		}
		proxy.close();
	}

	/**
	 * Closes every session still kept.
	 */
	public void shutdown() {
		HashSet<Proxy> all;
		synchronized (proxies) {
			all = new HashSet<Proxy>(proxies.values());
			proxies.clear();
		}
		for (Proxy proxy : all) {
			proxy.close();
		}
	}

	private Proxy find(String id) {
		synchronized (proxies) {
			return proxies.get(id);
		}
	}

	private static class Proxy {
		final RelayConfig config;
		final TunnelSession session;
		final HashMap<Integer, Listener> listeners = new HashMap<Integer, Listener>();
		final ArrayList<Channel> channels = new ArrayList<Channel>();
		final boolean[] usedCids = new boolean[CHANNEL_COUNT];
		volatile boolean closed = false;

		Proxy(RelayConfig config, TunnelSession session) {
			this.config = config;
			this.session = session;
		}

		/**
		 * A free CID, or -1 when all 30 are in use.
		 */
		synchronized int takeCid() {
			for (int i = 0; i < CHANNEL_COUNT; i++) {
				if (!usedCids[i]) {
					usedCids[i] = true;
					return i;
				}
			}
			return -1;
		}

		synchronized void freeCid(int cid) {
			usedCids[cid] = false;
		}

		/**
		 * The bye frame goes out if the send thread reaches it before the session stops; the relay
		 * sees the connection close either way.
		 */
		void close() {
			ArrayList<Channel> open;
			synchronized (this) {
				if (closed) {
					return;
				}
				closed = true;
				for (Listener listener : listeners.values()) {
					listener.close();
				}
				listeners.clear();
				open = new ArrayList<Channel>(channels);
			}
			for (Channel channel : open) {
				channel.closeSocket();
			}
			session.sendCloseRequest();
			session.shutdown();
			HttpLog.log(LOG_TAG, "closed tunnel " + config.getKey());
		}
	}

	/**
	 * Accepts local connections for one device port.
	 */
	private static class Listener extends Thread {
		final Proxy proxy;
		final int devicePort;
		final ServerSocket server;

		Listener(Proxy proxy, int devicePort) throws IOException {
			super("ProxyListener-" + devicePort);
			this.proxy = proxy;
			this.devicePort = devicePort;
			this.server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			setDaemon(true);
		}

		@Override
		public void run() {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					int cid = proxy.takeCid();
					if (cid < 0) {
						HttpLog.log(LOG_TAG, "no free channel for a connection to port " + devicePort);
						socket.close();
						continue;
					}
					new Channel(proxy, cid, devicePort, socket).start();
				} catch (IOException e) {
					// closed
				}
			}
		}

		void close() {
			try {
				server.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * One local connection relayed on one CID: this thread carries the local bytes to the relay,
	 * a second one the relay's bytes back. The CID is freed once both have ended.
	 */
	private static class Channel extends Thread {
		final Proxy proxy;
		final TunnelSession session;
		final int cid;
		final int key;
		final int devicePort;
		final Socket socket;
		private int finished = 0;

		Channel(Proxy proxy, int cid, int devicePort, Socket socket) {
			super("ProxyChannel-" + cid);
			this.proxy = proxy;
			this.session = proxy.session;
			this.cid = cid;
			// TunnelSession keys its incoming queues by CID % 30 + 1
			this.key = cid % CHANNEL_COUNT + 1;
			this.devicePort = devicePort;
			this.socket = socket;
			setDaemon(true);
		}

		@Override
		public void run() {
			synchronized (proxy) {
				if (proxy.closed) {
					closeSocket();
					proxy.freeCid(cid);
					return;
				}
				proxy.channels.add(this);
			}
			TunnelPacket open = session.obtainPacket();
			if (open == null) {
				finish();
				finish();
				return;
			}
			open.initFrame(cid, devicePort);
			session.enqueueSend(open);

			Thread down = new Thread("ProxyChannelDown-" + cid) {
				@Override
				public void run() {
					relayToLocal();
				}
			};
			down.setDaemon(true);
			down.start();
			localToRelay();
		}

		private void localToRelay() {
			try {
				InputStream in = socket.getInputStream();
				byte[] buffer = new byte[PAYLOAD_SIZE];
				int n;
				while ((n = in.read(buffer)) > 0) {
					while (!stopped() && !session.waitForSendSlot(cid, POLL_MS)) {
						Thread.sleep(10);
					}
					TunnelPacket packet = stopped() ? null : session.obtainPacket();
					if (packet == null) {
						break;
					}
					packet.initTunnelHeader(cid);
					packet.getBuffer().put(buffer, 0, n);
					packet.setSize(n);
					session.enqueueSend(packet);
				}
			} catch (Exception e) {
				// the local side or the channel was closed
			}
			TunnelPacket end = stopped() ? null : session.obtainPacket();
			if (end != null) {
				end.initDataEnd(cid);
				session.enqueueSend(end);
			}
			finish();
		}

		private void relayToLocal() {
			try {
				OutputStream out = socket.getOutputStream();
				while (!stopped() && !socket.isClosed()) {
					if (!session.waitForData(key, POLL_MS)) {
						continue;
					}
					TunnelPacket packet = session.pollCid(key);
					if (packet == null) {
						continue;
					}
					if (packet.getType() == TYPE_DATA_END) {
						session.recyclePacket(packet);
						break;
					}
					ByteBuffer payload = packet.preparePayload();
					out.write(payload.array(), payload.position(), payload.remaining());
					out.flush();
					session.recyclePacket(packet);
				}
			} catch (IOException e) {
				// the local side was closed
			}
			finish();
		}

		/**
		 * The proxy was closed or the relay connection has ended.
		 */
		private boolean stopped() {
			return proxy.closed || session.getCloseResult() == -1;
		}

		void closeSocket() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		/**
		 * The first call closes the local connection, which ends the other direction too; the
		 * second frees the CID.
		 */
		private void finish() {
			boolean last;
			synchronized (this) {
				finished++;
				last = finished == 2;
			}
			closeSocket();
			if (last) {
				session.clearCid(key);
				synchronized (proxy) {
					proxy.channels.remove(this);
				}
				proxy.freeCid(cid);
			}
		}
	}
}
