package com.calnelin.client.exception;

/**
 * The signal server's relay information was invalid or incomplete.
 */
public class RelayException extends Exception {
	private static final long serialVersionUID = 1L;

	public RelayException(String message) {
		super(message);
	}
}
