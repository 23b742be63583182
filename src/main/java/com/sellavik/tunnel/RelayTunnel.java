package com.sellavik.tunnel;

import com.calnelin.client.http.NetUtil;
import com.calnelin.client.http.RelayConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

/**
 * The connection of one relay session: TCP to the relay host on the health request's port, or
 * an HttpTunnel in HTTP mode. After connecting, the session logs in with one data frame on CID 0
 * whose payload is "bid,did,token" (then ",username,password" when the config has a username);
 * the relay answers with one frame: the data cookie accepts, the reject cookie refuses, anything
 * else fails. Afterwards the socket is non-blocking and served through the selectors of
 * AbstractTunnelChannel.
 */
public class RelayTunnel extends AbstractTunnelChannel {
	static final int CONNECT_TIMEOUT_MS = 25000;
	static final int LOGIN_TIMEOUT_MS = 10000;

	public RelayTunnel(RelayConfig config) {
		this.config = config;
	}

	/**
	 * Connects; 0 on success, -1 on failure.
	 */
	@Override
	public int getStatus() {
		String host = this.config.getHost();
		int port = this.config.getHealthRequest().getPort();
		NetUtil.logDebug(getClass().getName(), "connect", "relay " + host + ":" + port
				+ (this.config.isHttpTunnel() ? " (http)" : ""));
		if (this.config.isHttpTunnel()) {
			this.proxy = new HttpTunnel(this.config);
			return this.proxy.open(host, port);
		}
		try {
			this.socketChannel = SocketChannel.open();
			this.socketChannel.socket().connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
			this.socketChannel.socket().setSoTimeout(LOGIN_TIMEOUT_MS);
			return 0;
		} catch (IOException ex) {
			NetUtil.logError(getClass().getName(), "connect", ex);
			getPriority();
			return -1;
		}
	}

	/**
	 * Logs in; 0 when accepted, TunnelSession.CODE_SIG_REJECT when refused,
	 * TunnelSession.CODE_RECV_EOF when the relay closed first, -1 otherwise.
	 */
	@Override
	public int getBufferedCount() {
		try {
			int result;
			if (this.config.isHttpTunnel()) {
				result = login(this.proxy.getInputStream(), this.proxy.getOutputStream());
			} else {
				result = login(this.socketChannel.socket().getInputStream(), this.socketChannel.socket().getOutputStream());
				if (result == 0) {
					this.socketChannel.configureBlocking(false);
					this.writeSelector = Selector.open();
					this.readSelector = Selector.open();
					this.socketChannel.register(this.writeSelector, SelectionKey.OP_WRITE);
					this.socketChannel.register(this.readSelector, SelectionKey.OP_READ);
				}
			}
			NetUtil.logDebug(getClass().getName(), "login", "relay login result " + result);
			return result;
		} catch (Exception ex) {
			NetUtil.logError(getClass().getName(), "login", ex);
			return -1;
		}
	}

	private int login(InputStream in, OutputStream out) throws IOException {
		String text = this.config.getBid() + "," + this.config.getDid() + "," + this.config.getToken();
		if (this.config.getUsername() != null) {
			text += "," + this.config.getUsername() + "," + this.config.getPassword();
		}
		byte[] payload = text.getBytes("UTF-8");
		TunnelPacket packet = new TunnelPacket();
		packet.initTunnelHeader(0);
		int size = Math.min(payload.length, TunnelPacket.BUFFER_SIZE - TunnelPacket.HEADER_SIZE);
		packet.getBuffer().put(payload, 0, size);
		packet.setSize(size);
		out.write(packet.getBuffer().array(), 0, TunnelPacket.BUFFER_SIZE);
		out.flush();

		packet.reset();
		byte[] frame = packet.getBuffer().array();
		int got = 0;
		while (got < TunnelPacket.BUFFER_SIZE) {
			int n = in.read(frame, got, TunnelPacket.BUFFER_SIZE - got);
			if (n < 0) {
				return TunnelSession.CODE_RECV_EOF;
			}
			got += n;
		}
		if (packet.getCookie() == TunnelPacket.COOKIE_DATA) {
			return 0;
		}
		return packet.getCookie() == TunnelPacket.COOKIE_REJECT ? TunnelSession.CODE_SIG_REJECT : -1;
	}

	/**
	 * Closes the selectors, the socket and the HTTP tunnel. A thread waiting in readBuffer wakes
	 * up and gets 0 or -1.
	 */
	@Override
	public int getPriority() {
		try {
			if (this.readSelector != null) {
				this.readSelector.close();
			}
			if (this.writeSelector != null) {
				this.writeSelector.close();
			}
			if (this.socketChannel != null) {
				this.socketChannel.close();
			}
		} catch (IOException ex) {
			NetUtil.logError(getClass().getName(), "close", ex);
		}
		if (this.proxy != null) {
			this.proxy.close();
		}
		return 0;
	}

	/**
	 * Sends a keepalive frame; 0 on success, -1 on failure. A failure adds one to the config's
	 * fail count, a success clears it.
	 */
	@Override
	public int relayPacket(RelayConfig config, TunnelPacket packet, int seq) {
		int result;
		if (config.isHttpTunnel()) {
			TunnelPacket keepAlive = packet;
			if (keepAlive == null) {
				keepAlive = new TunnelPacket();
				keepAlive.initKeepAlive(seq);
			}
			result = this.proxy.sendBuffer(keepAlive) ? 0 : -1;
		} else {
			result = writeBuffer(packet) == -1 ? -1 : 0;
		}
		config.setFailCount(result == 0 ? 0 : config.getFailCount() + 1);
		return result;
	}
}
