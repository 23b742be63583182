package com.calnelin.client;

import com.calnelin.client.http.HttpLog;
import com.calnelin.client.model.ProxyRequest;

/**
 * Tells the signal server, off the caller's thread, that the device's relay sessions (0 and 1)
 * are no longer used (TunnelWorker.releaseKey, tssmc.php).
 */
class ReleaseKeyThread extends Thread {
	private final TunnelWorker worker;
	private final ProxyRequest device;

	ReleaseKeyThread(TunnelWorker worker, ProxyRequest device) {
		super("ReleaseKeyThread");
		this.worker = worker;
		this.device = device;
	}

	@Override
	public void run() {
		for (int session = 0; session < 2; session++) {
			if (device.getSession(session) != null) {
				HttpLog.log(TunnelWorker.LOG_TAG, "release key " + session + ": " + worker.releaseKey(device, session));
			}
		}
	}
}
