/*
 * Delete button handler for a changed model; it only leaves the screen through popBackStackOrExit.
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;

class ConfigureClickListener implements View.OnClickListener {
	
	final ActivityNotificationFragment owner;
	
	ConfigureClickListener(ActivityNotificationFragment parent) {
		owner = parent;
	}
	
	@Override
	public void onClick(View v) {
		owner.popBackStackOrExit(owner.getActivity());
	}
	
}
