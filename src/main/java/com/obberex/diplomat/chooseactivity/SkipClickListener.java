/*
 * Skip handler: saves the activity without reading the notification form; SaveActivityCallback
 * re-enables the set button afterwards.
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
	final ActivityNotificationFragment owner;
	
	SkipClickListener(ActivityNotificationFragment parent) {
		owner = parent;
	}
	
	@Override
	public void onClick(View v) {
		owner.setButton.setEnabled(false);
		owner.model.toJson();
		owner.saveNewActivity();
	}
	
}
