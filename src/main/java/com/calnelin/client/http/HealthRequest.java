package com.calnelin.client.http;

/**
 * The two relay server ports one connect mode may use, tried in order (2047 then 2048, 443 then
 * 80, or 80 twice for the HTTP tunnel), the one that answered, and the result of the setup: the
 * local port of the tunnel as text, or "-1" once the tunnel is gone.
 */
public class HealthRequest {
	private final int firstPort;
	private final int secondPort;
	private int port;
	private String result;

	public HealthRequest(int firstPort, int secondPort) {
		this.firstPort = firstPort;
		this.secondPort = secondPort;
		this.port = firstPort;
	}

	public int getFirstPort() {
		return firstPort;
	}

	public int getSecondPort() {
		return secondPort;
	}

	/**
	 * The port the relay connection uses: the first port until a health check picks another.
	 */
	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
