/*
 * Default click handler for the skip button: leaves the screen through popBackStackOrExit when the
 * model is marked changed, otherwise starts saving the activity.
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
	
	final ActivityNotificationFragment owner;
	
	ActionClickListener(ActivityNotificationFragment parent) {
		owner = parent;
	}
	
	@Override
	public void onClick(View v) {
		if (owner.model.isChanged()) {
			owner.popBackStackOrExit(owner.getActivity());
		} else {
			owner.saveNewActivity();
		}
	}
	
}
