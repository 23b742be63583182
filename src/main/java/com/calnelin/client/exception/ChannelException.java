package com.calnelin.client.exception;

/**
 * The device already serves its maximum number of users (TUNNEL_ERROR_CODE_MAX_USERS).
 */
public class ChannelException extends Exception {
	private static final long serialVersionUID = 1L;

	public ChannelException(String message) {
		super(message);
	}
}
