package com.calnelin.client.exception;

/**
 * The relay server could not be connected (TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER).
 */
public class TunnelException extends Exception {
	private static final long serialVersionUID = 1L;

	public TunnelException(String message) {
		super(message);
	}
}
