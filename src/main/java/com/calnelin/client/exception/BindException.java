package com.calnelin.client.exception;

/**
 * The relay server has no room for another tunnel (TUNNEL_ERROR_CODE_RELAY_SERVER_FULL).
 */
public class BindException extends Exception {
	private static final long serialVersionUID = 1L;

	public BindException(String message) {
		super(message);
	}
}
