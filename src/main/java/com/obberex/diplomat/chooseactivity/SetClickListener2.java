/*
 * Set button handler: validates the form into a new Notification and, if that passes, saves the
 * whole activity.
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;

import com.obberex.diplomat.models.Notification;

class SetClickListener2 implements View.OnClickListener {
	
	final ActivityNotificationFragment owner;
	
	SetClickListener2 (ActivityNotificationFragment parent) {
		owner = parent;
	}
	
	@Override
	public void onClick(View v) {
		// Disabled first; it is re-enabled here when validation fails, otherwise by
		// SaveActivityCallback.
		owner.setButton.setEnabled(false);
		Notification notification = new Notification();
		if (owner.saveModel(notification)) {
			owner.model.toJson();
			owner.saveNewActivity();
		} else {
			owner.setButton.setEnabled(true);
			//The send fuction handles the error cases
		}
	}
	
}
