package com.sellavik.tunnel;

import com.calnelin.client.http.RelayConfig;

/**
 * The connection a TunnelSession moves its 1024-byte frames over. TunnelSession opens it with
 * getStatus() (connect) and then getBufferedCount() (log in), each 0 on success, and closes it
 * with getPriority().
 */
public interface RelayHandler {

	/**
	 * Connects to the relay server; 0 on success.
	 */
	int getStatus();

	/**
	 * Logs the session in on the connected relay; 0 when the relay accepted it.
	 */
	int getBufferedCount();

	/**
	 * Closes the connection; safe to call more than once.
	 */
	int getPriority();

	int writeBuffer(TunnelPacket packet);

	int readBuffer(TunnelPacket packet);

	/**
	 * Sends a keepalive (the given packet, or a new one in HTTP mode when it is null) and counts
	 * failed keepalives in the config.
	 */
	int relayPacket(RelayConfig config, TunnelPacket packet, int seq);
}
