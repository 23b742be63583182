/*
 * Holds a location key until login completes, then parses it into a push target and navigates
 * there. It then removes itself from MainActivity, so each listener navigates once.
 */
package com.obberex.diplomat.activities;

import com.obberex.diplomat.pushifications.PushNavigator;
import com.obberex.diplomat.pushifications.PushTargetParser;
import com.obberex.diplomat.pushifications.pushtargets.PushTarget;
import com.obberex.diplomat.security.DiplomatLog;

class LoginNavigationListener implements MainActivity.LoginCompletedListener {
	final MainActivity activity;
	final String locationKey;

	LoginNavigationListener(MainActivity activity, String location) {
		this.activity = activity;
		locationKey = location;
	}

	@Override
	public void onLoginCompleted() {
		PushTarget target = PushTargetParser.parse(locationKey);
		DiplomatLog.logDebug("Diplo/MA/OLC", "performing navigation for location!");
		PushNavigator.navigateTo(target);

		// Because this comes last, later calls to notifyLoginCompleted do nothing.
		activity.clearLoginListener();
	}

}
