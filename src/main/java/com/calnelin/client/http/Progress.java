package com.calnelin.client.http;

/**
 * Where a tunnel setup stopped: TunnelSession reports 2 when the relay connection or its login
 * failed, and 1 when the session could not be opened.
 */
public class Progress {

	public static void report(int step) {
		NetUtil.logDebug(Progress.class.getName(), "report", "tunnel setup stopped at step " + step);
	}
}
