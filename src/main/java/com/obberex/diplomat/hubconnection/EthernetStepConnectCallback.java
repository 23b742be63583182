/*
 * Listener of the Ethernet step screen. It starts a hub connection for the current session id
 * without waiting for a result, then leaves the screen.
 */
package com.obberex.diplomat.hubconnection;

import com.obberex.diplomat.api.ConnectionManager;
import com.obberex.diplomat.callbacks2.ActionHandler;

class EthernetStepConnectCallback implements ActionHandler {
	
	final EthernetStepFragment fragment;
	
	EthernetStepConnectCallback(EthernetStepFragment fragment) {
		
		this.fragment = fragment;
	}
	
	@Override
	public boolean handle() {

        ConnectionManager.connectToHub(fragment.getApp().getSession().getCurrentId());

        fragment.goBack();

        return true;
	}
}
