package com.calnelin.client.exception;

/**
 * The device is not ready for a relay tunnel (TUNNEL_ERROR_CODE_DEVICE_NOT_READY).
 */
public class ConfigException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConfigException(String message) {
		super(message);
	}
}
