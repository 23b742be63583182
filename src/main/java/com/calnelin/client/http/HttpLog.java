/*
 * Prints '[tag] message' to standard output while DebugLog reports logging as enabled.
 */
package com.calnelin.client.http;

public class HttpLog {
	
	public static void log(String tag, String msg) {
		if(DebugLog.isEnabled()) {
			System.out.println(String.format("[%s] %s", tag, msg));
		}
	}
	
}
