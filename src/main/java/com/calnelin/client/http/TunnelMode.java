package com.calnelin.client.http;

/**
 * How a relay session reaches the relay server: frames over a TCP connection to port 2047 or
 * 2048 (or the ports the signal server names), the same over port 443 or 80, or frames carried
 * in an HTTP connection to port 80.
 */
public enum TunnelMode {
	Legacy20472048,
	HttpTunnel,
	Legacy44380
}
