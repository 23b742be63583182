/*
 * Listener of the WiFi connection screen. It connects to the current hub through
 * ConnectionManager. WifiConnectResultCallback then pops back to the WiFi connect screen on
 * success or logs on failure.
 */
package com.obberex.diplomat.hubconnection;

import com.obberex.diplomat.api.ConnectionManager;
import com.obberex.diplomat.callbacks2.ActionHandler;

class WifiConnectCallback implements ActionHandler {
	
	final WifiConnectionFragment fragment;
	
	WifiConnectCallback(WifiConnectionFragment fragment) {
		
		this.fragment = fragment;
	}
	
	@Override
	public boolean handle() {

        ConnectionManager.connectAfterLogin(fragment.getApp().getSession().getCurrentId(),
                                            new WifiConnectResultCallback(this));
		return false;
	}
}
