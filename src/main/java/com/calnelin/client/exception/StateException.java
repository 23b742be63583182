package com.calnelin.client.exception;

/**
 * The server answered with an unexpected status or content.
 */
public class StateException extends Exception {
	private static final long serialVersionUID = 1L;

	public StateException(String message) {
		super(message);
	}
}
