/*
 * Starts a local reconnect to the session's current controller. HubReconnectCallback then resets
 * the given activity's back stack on success, or shows an error screen on failure.
 */
package com.obberex.diplomat.security;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.api.ConnectionManager;

public class StartupLoader {

	DiplomatApplication app;

	public StartupLoader(DiplomatApplication application) {
		this.app = application;
	}

	public void loadControllers(MainActivity activity) {
		ConnectionManager.connectLocally(
				app.getSession().getCurrentController(),
				new HubReconnectCallback(this, activity)
		);
	}
	
}
