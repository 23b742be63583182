package com.calnelin.client.model;

import com.calnelin.client.http.RelayConfig;

/**
 * The device a tunnel is built to, as TunnelWorker reads it: its local address (password field,
 * the LAN IP), its remote address (domain, the UPnP/WAN IP), its identity (server name, the MAC
 * without colons, upper case), its mydlink number (remote port), its auth key (username), the
 * signal realm, which services must answer (connection mode, TunnelWorker's FLAG_ and
 * ServiceFlags bits), the device's abilities (speed limit bits: 0x2 extra HTTPS check, 0x10 HTTP
 * tunnel and two relay sessions, 0x200 user tokens), the service ports, and up to two relay
 * sessions.
 * <p>
 * Default ports: getDefaultPorts() gives http and https here, then http and https remotely, as
 * text. They come from the system property "diplomat.dlinkPorts" (four comma-separated
 * numbers), else 80,443,80,443. Shareport, liveview and extra ports are -1 (unset), upplay and
 * upview remote ports 5160 and 5150.
 */
public class ProxyRequest {
	private String domain;
	private String password;
	private String serverName;
	private int remotePort;
	private String username;
	private String realm;
	private int connectionMode;
	private int speedLimit;
	private String[] defaultPorts = System.getProperty("diplomat.dlinkPorts", "80,443,80,443").split(",");
	private int[] ports = {-1, -1, -1, -1};
	private int[] extraPorts = {-1, -1, -1, -1};
	private int[] excludedPorts = {-1, -1};
	private int localPort = 5160;
	private int bindPort = 5150;
	private final RelayConfig[] sessions = new RelayConfig[2];

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public int getRemotePort() {
		return remotePort;
	}

	public void setRemotePort(int remotePort) {
		this.remotePort = remotePort;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public int getConnectionMode() {
		return connectionMode;
	}

	public void setConnectionMode(int connectionMode) {
		this.connectionMode = connectionMode;
	}

	public int getSpeedLimit() {
		return speedLimit;
	}

	public String[] getDefaultPorts() {
		return defaultPorts;
	}

	public int[] getPorts() {
		return ports;
	}

	public int[] getExtraPorts() {
		return extraPorts;
	}

	public int[] getExcludedPorts() {
		return excludedPorts;
	}

	/**
	 * The remote upplay port.
	 */
	public int getLocalPort() {
		return localPort;
	}

	/**
	 * The remote upview port.
	 */
	public int getBindPort() {
		return bindPort;
	}

	/**
	 * The relay session at index 0 or 1, or null.
	 */
	public synchronized RelayConfig getSession(int index) {
		return sessions[index];
	}

	public synchronized void setSession(RelayConfig session, int index) {
		sessions[index] = session;
	}

	public synchronized int getSessionCount() {
		int count = 0;
		for (RelayConfig s : sessions) {
			if (s != null) {
				count++;
			}
		}
		return count;
	}
}
