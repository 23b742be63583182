package com.calnelin.client.exception;

/**
 * The socket failed while exchanging data (SocketException).
 */
public class RoutingException extends Exception {
	private static final long serialVersionUID = 1L;

	public RoutingException(String message) {
		super(message);
	}

	public RoutingException(String message, Throwable cause) {
		super(message, cause);
	}
}
