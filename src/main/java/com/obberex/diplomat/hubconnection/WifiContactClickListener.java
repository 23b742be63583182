package com.obberex.diplomat.hubconnection;

import android.view.View;

import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.security.StartupLoader;

/**
 * Right button of the WiFi connection screen: loads the controllers for the main activity.
 */
class WifiContactClickListener implements View.OnClickListener {
	
	final WifiConnectionFragment fragment;
	
	WifiContactClickListener(WifiConnectionFragment fragment) {
		
		this.fragment = fragment;
	}
	
	public void onClick(View v) {

		// Assumes the hosting activity is a MainActivity. getActivity() returns null once the
		// fragment is detached.
		new StartupLoader(fragment.getApp()).loadControllers(
                (MainActivity) fragment.getActivity());
	}
}
