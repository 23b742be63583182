package com.calnelin.client.http;

import com.sellavik.tunnel.DebugSettings;

/**
 * Log lines of the tunnel classes, tagged with the class and method that write them. Debug lines
 * follow DebugSettings.enabled; errors are always written.
 */
public class NetUtil {

	public static void logDebug(String className, String method, String message) {
		if (DebugSettings.enabled) {
			System.out.println(String.format("[%s.%s] %s", className, method, message));
		}
	}

	public static void logError(String className, String method, Exception ex) {
		System.out.println(String.format("[%s.%s] error: %s", className, method, ex));
	}
}
