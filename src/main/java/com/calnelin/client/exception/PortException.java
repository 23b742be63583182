package com.calnelin.client.exception;

/**
 * The signal server could not pass the tunnel message to the device
 * (TUNNEL_ERROR_CODE_DEVICE_NOT_READY_TUNNEL_MSG_NOT_SENT).
 */
public class PortException extends Exception {
	private static final long serialVersionUID = 1L;

	public PortException(String message) {
		super(message);
	}
}
