/*
 * Listener of the Ethernet connecting screen. It hides the progress dialog, then asks
 * ConnectionManager to connect to the current hub. The result callback pops the back stack on
 * success and logs on failure.
 */
package com.obberex.diplomat.hubconnection;

import com.obberex.diplomat.api.ConnectionManager;
import com.obberex.diplomat.callbacks2.ActionHandler;

class EthernetConnectCallback implements ActionHandler {
	
	final EthernetConnectingFragment fragment;
	
	EthernetConnectCallback(EthernetConnectingFragment fragment) {
		
		this.fragment = fragment;
	}
	
	@Override
	public boolean handle() {
		
		// be sure to hide the loading screen
		fragment.getApp().getUiFlowController().hideProgressDialog();
        ConnectionManager.connectAfterLogin(fragment.getApp().getSession().getCurrentId(),
                                            new EthernetConnectResultCallback(this));
		return false;
	}
}
