package com.calnelin.client.exception;

/**
 * The HTTP exchange could not be established (protocol error).
 */
public class HealthException extends Exception {
	private static final long serialVersionUID = 1L;

	public HealthException(String message) {
		super(message);
	}

	public HealthException(String message, Throwable cause) {
		super(message, cause);
	}
}
