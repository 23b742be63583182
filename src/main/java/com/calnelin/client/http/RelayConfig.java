package com.calnelin.client.http;

import com.calnelin.client.model.ProxyRequest;

/**
 * One relay session as the signal server described it: the relay host, the session ids (bid,
 * did), its token, the local id the proxy is kept under (key), the ports (health request), and
 * whether the frames travel inside HTTP. Username and password are sent at login only when the
 * device asks for user tokens.
 */
public class RelayConfig {
	/**
	 * -10 marks a session opened without a relay error slot; any other value starts
	 * TunnelSession's error code at -1.
	 */
	public int mode = 0;

	private String host;
	private String bid;
	private String did;
	private String token;
	private String key;
	private String username;
	private String password;
	private String serverAddress;
	private HealthRequest healthRequest;
	private ProxyRequest proxyRequest;
	private boolean httpMode;
	private volatile int failCount;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public HealthRequest getHealthRequest() {
		return healthRequest;
	}

	public void setHealthRequest(HealthRequest healthRequest) {
		this.healthRequest = healthRequest;
	}

	public void setProxyRequest(ProxyRequest proxyRequest) {
		this.proxyRequest = proxyRequest;
	}

	public void setHttpMode(boolean httpMode) {
		this.httpMode = httpMode;
	}

	public boolean isHttpTunnel() {
		return httpMode;
	}

	/**
	 * Keepalives that failed in a row.
	 */
	public int getFailCount() {
		return failCount;
	}

	public void setFailCount(int failCount) {
		this.failCount = failCount;
	}

	/**
	 * Called once the session's proxy is closed: drops the link to the device and the failure
	 * count. The ids stay, so a release-key request sent afterwards still names the session.
	 */
	public void release() {
		proxyRequest = null;
		failCount = 0;
	}
}
