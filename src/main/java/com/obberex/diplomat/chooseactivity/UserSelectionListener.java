/*
 * Reacts to changes in the notification users spinner: any selection change is only logged, and a
 * toggle that reports unchecked shows an alert with the error_notifications_usernoemail text.
 */
package com.obberex.diplomat.chooseactivity;

import android.app.AlertDialog;

import com.legrand.intuity.R;
import com.obberex.diplomat.models.User;
import com.obberex.diplomat.security.DiplomatLog;
import com.obberex.diplomat.views.MultiSpinner;

class UserSelectionListener implements MultiSpinner.MultiSpinnerListener<User> {
	final ActivityNotificationFragment owner;
	UserSelectionListener (ActivityNotificationFragment parent) {
		owner = parent;
	}
	
	@Override
	public void onSelectionChanged(boolean[] selected) {
		DiplomatLog.logDebug("Diplo/ANF", "new item selected/unselected:");
	}
	
	@Override
	public void onItemToggled(User item, boolean checked) {
		if (!checked) {
			// The format argument is the user's first and last name joined by one space.
			new AlertDialog.Builder(owner.getActivity()).setMessage(
					String.format(owner.getString(R.string.error_notifications_usernoemail), 
									(item.getFirstName() + " " + item.getLastName()))).setTitle(
						R.string.title_notifications).setPositiveButton(R.string.ok, null).show();
		}
	}
}
