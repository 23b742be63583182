/*
 * Fetches the current hub's network configuration through a connect-and-wait task.
 * InterfaceListCallback parses the reply, records an interface name on the current controller, and
 * reports success only if a WAN interface is active.
 */
package com.obberex.diplomat.security;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.callbacks2.DualListener;
import com.obberex.diplomat.commands2.RequestFactory;

public class HubInfoLoader {

	DiplomatApplication app;

	public HubInfoLoader(DiplomatApplication application) {
		this.app = application;
	}

	public void loadHubInfo(DualListener listener) {
		ConnectWaitTask task = new ConnectWaitTask(
				DiplomatApplication.getInstance(),
				RequestFactory.createNetworkConfigurationGetRequest(),
				new InterfaceListCallback(this, listener));
		task.execute();
	}
	
}
