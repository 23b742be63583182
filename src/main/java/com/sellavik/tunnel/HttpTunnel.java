package com.sellavik.tunnel;

import com.calnelin.client.http.HttpEngine;
import com.calnelin.client.http.NetUtil;
import com.calnelin.client.http.RelayConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

/**
 * Carries the tunnel frames inside one HTTP connection to the relay server: a GET of /tunnel
 * that the relay answers with status 200, after which both sides write raw 1024-byte frames on
 * the same connection.
 */
public class HttpTunnel {
	static final int CONNECT_TIMEOUT_MS = 25000;
	static final int READ_TIMEOUT_MS = 10000;

	private final RelayConfig config;
	private HttpEngine engine;
	private InputStream in;
	private OutputStream out;
	private volatile boolean closed = false;

	public HttpTunnel(RelayConfig config) {
		this.config = config;
	}

	/**
	 * 0 once the relay answered 200, -1 otherwise (the connection is then closed).
	 */
	public int open(String host, int port) {
		try {
			engine = new HttpEngine();
			engine.setBlocking(true);
			engine.setConnectTimeout(CONNECT_TIMEOUT_MS);
			engine.setReadTimeout(READ_TIMEOUT_MS);
			engine.connect("http://" + host + ":" + port + "/tunnel");
			int status = engine.getStatusCode();
			if (status == 200) {
				in = engine.getInputStream();
				out = engine.getOutputStream();
				NetUtil.logDebug(getClass().getName(), "open", "HTTP tunnel open for " + config.getBid());
				return 0;
			}
			NetUtil.logDebug(getClass().getName(), "open", "relay answered " + status);
		} catch (Exception ex) {
			NetUtil.logError(getClass().getName(), "open", ex);
		}
		close();
		return -1;
	}

	public InputStream getInputStream() {
		return in;
	}

	public OutputStream getOutputStream() {
		return out;
	}

	/**
	 * Writes the packet's remaining bytes (a whole frame once it is flipped).
	 */
	public synchronized boolean sendBuffer(TunnelPacket packet) {
		if (out == null || closed) {
			return false;
		}
		ByteBuffer buffer = packet.getBuffer();
		try {
			out.write(buffer.array(), buffer.position(), buffer.remaining());
			out.flush();
			buffer.position(buffer.limit());
			return true;
		} catch (IOException ex) {
			NetUtil.logError(getClass().getName(), "sendBuffer", ex);
			return false;
		}
	}

	/**
	 * Reads what has arrived into the packet's buffer from its position, waiting until something
	 * arrives or the tunnel is closed. Returns the byte count, or -1 at end of stream, on error or
	 * once closed.
	 */
	public int readBuffer(TunnelPacket packet) {
		ByteBuffer buffer = packet.getBuffer();
		while (!closed && in != null) {
			try {
				int n = in.read(buffer.array(), buffer.position(), buffer.remaining());
				if (n > 0) {
					buffer.position(buffer.position() + n);
				}
				return n;
			} catch (SocketTimeoutException ex) {
				// nothing arrived yet: keep waiting
			} catch (IOException ex) {
				return -1;
			}
		}
		return -1;
	}

	public void close() {
		closed = true;
		if (engine != null) {
			engine.close();
		}
	}
}
