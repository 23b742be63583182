/*
 * Static switch and helpers that tag a message with the calling method's name and source line,
 * then pass it to HttpLog under the caller's file name. The five level methods format the same
 * way. The disabled flag, which HttpLog also checks through isEnabled, decides whether anything is
 * printed.
 */
package com.calnelin.client.http;

public class DebugLog {
	/**
	 * Stored inverted, so logging starts enabled; setEnabled and isEnabled convert to and from it.
	 */
	static private boolean disabled = false;

	static public void setEnabled(boolean b) {
		disabled = !b;
	}
	
	static public boolean isEnabled() {
		return !disabled;
	}
	
	public static void trace(String message ) {
		if ( !disabled ) {
			// Index 0 of a fresh stack trace is this method and index 1 is its caller, so the tag
			// names the calling code rather than this class.
			StackTraceElement callerStack = new Throwable().getStackTrace()[1];
			HttpLog.log(callerStack.getFileName().split("\\.")[0], String.format("[%s][%d]%s", callerStack.getMethodName(), callerStack.getLineNumber(), message));
		}
	}
	
	public static void debug(String message ) {
		if ( !disabled ) {
			StackTraceElement callerStack = new Throwable().getStackTrace()[1];
			HttpLog.log(callerStack.getFileName().split("\\.")[0], String.format("[%s][%d]%s", callerStack.getMethodName(), callerStack.getLineNumber(), message));
		}
	}
	
	public static void info(String message ) {
		if ( !disabled ) {
			StackTraceElement callerStack = new Throwable().getStackTrace()[1];
			HttpLog.log(callerStack.getFileName().split("\\.")[0], String.format("[%s][%d]%s", callerStack.getMethodName(), callerStack.getLineNumber(), message));
		}
	}

	public static void warn(String message ) {
		if ( !disabled ) {
			StackTraceElement callerStack = new Throwable().getStackTrace()[1];
			HttpLog.log(callerStack.getFileName().split("\\.")[0], String.format("[%s][%d]%s", callerStack.getMethodName(), callerStack.getLineNumber(), message));
		}
	}

	public static void error(String message ) {
		if ( !disabled ) {
			StackTraceElement callerStack = new Throwable().getStackTrace()[1];
			HttpLog.log(callerStack.getFileName().split("\\.")[0], String.format("[%s][%d]%s", callerStack.getMethodName(), callerStack.getLineNumber(), message));
		}
	}
}
