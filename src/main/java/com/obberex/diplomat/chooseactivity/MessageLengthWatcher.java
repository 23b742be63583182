/*
 * Keeps a counter label in step with an edit field: after each edit, afterTextChanged rewrites the
 * label from the field's full current text.
 */
package com.obberex.diplomat.chooseactivity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Shows how much of the notification message's length limit the typed text uses, e.g. "12/140".
 */
class MessageLengthWatcher implements TextWatcher {

	final ActivityNotificationFragment owner;
	final TextView lengthDisplay;

	MessageLengthWatcher(ActivityNotificationFragment owner, TextView lengthDisplay) {
		this.owner = owner;
		this.lengthDisplay = lengthDisplay;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Counts the whole Editable rather than the changed range, so pastes and deletions give
		// the right total; the limit itself is not enforced here.
		lengthDisplay.setText(s.length() + "/" + ActivityNotificationFragment.MAX_MESSAGE_LENGTH);
	}
}
