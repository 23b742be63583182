/*
 * Holds a single lazily created flag recording whether the last portal reply showed the internet
 * as reachable. The auth response handler sets it, and isInternetConnected reads it.
 */
package com.obberex.diplomat.api;

import com.obberex.diplomat.security.DiplomatLog;

public class ConnectionState {
	
	private static ConnectionState instance;
	
	private Boolean internetConnected;
	
	private ConnectionState() {
	}
	
	public static ConnectionState getInstance() {
		if (instance == null) {
			instance = new ConnectionState();
		}
		return instance;
	}

	public Boolean isInternetConnected() {
		Boolean internetConnected2;
		// Until setInternetConnected is called the flag is null, which reads as false both in the
		// logged value and in the returned one.
		if (internetConnected == null) {
			internetConnected2 = false;
		} else {
			internetConnected2 = internetConnected.booleanValue();
		}
		DiplomatLog.logDebug("Diplo/ZICM/iIIC", "isInternetConnected:" + String.valueOf(internetConnected2));
		return internetConnected != null ? internetConnected.booleanValue() : false;
	}

	public void setInternetConnected(Boolean internetConnected) {
		this.internetConnected = internetConnected;
	}
}
