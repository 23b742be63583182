/*
 * Set as the users spinner's empty-data listener; it shows the fragment's no-users dialog.
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;

class NoUsersClickListener implements View.OnClickListener {
	
	final ActivityNotificationFragment owner;
	
	NoUsersClickListener (ActivityNotificationFragment parent) {
		owner = parent;
	}
	
	@Override
	public void onClick(View v) {
		owner.showNoUsersDialog();
	}
	
}
