package com.obberex.diplomat.screens;

import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.security.DiplomatLog;

import org.apache.http.Header;

/**
 * Handles the name-change request started by NameChangeClickListener. Both outcomes re-enable the
 * save button.
 */
class ChangeNameResponseHandler extends AsyncHttpResponseHandler {
	final NameChangeClickListener owner;
	final String originalFirstName;
	final String originalLastName;
	final View saveButton;

	ChangeNameResponseHandler(NameChangeClickListener listener,
			String originalFirstName, String originalLastName,
			View view) {

		this.owner = listener;
		this.originalFirstName = originalFirstName;
		this.originalLastName = originalLastName;
		this.saveButton = view;
	}

	@Override
	public void onSuccess(int code, Header[] headers, byte[] body) {
		DiplomatLog.logDebug("Diplo/AEF", "successfully set name");
		// In Java source "\\" is one backslash, so first name "A" and last name "B" are stored as
		// "A\B".
		String fullName = String.format("%s\\%s",
				originalFirstName, originalLastName);
		owner.owner.getApp().getSession().getStore().setUsername(fullName);
		// The account is saved before updateHeader runs, so the refresh sees the new name.
		owner.owner.getApp().getSession().getStore().saveCredentials();
		// The activity is null once the fragment is detached. The cast assumes MainActivity.
		if (owner.owner.getActivity() != null) {
			((MainActivity) owner.owner.getActivity()).updateHeader();
		}
		restoreSaveButton();
	}

	@Override
	public void onFailure(int code, Header[] headers, byte[] body, Throwable error) {
		if (owner.owner.getActivity() != null) {
			String toastMessage = "Sorry, couldn't change name";
			Toast.makeText(owner.owner.getActivity(), toastMessage,
					Toast.LENGTH_LONG).show();
		}
		// The edits revert to the fragment's firstName and lastName fields.
		owner.owner.firstNameEdit.setText(owner.owner.firstName);
		owner.owner.lastNameEdit.setText(owner.owner.lastName);
		restoreSaveButton();
	}

	/**
	 * Shared by both outcomes: re-enables the button and hides the loading indicator.
	 */
	private void restoreSaveButton() {
		saveButton.setClickable(true);
		owner.owner.getApp().getUiFlowController().hideProgressDialog();
	}
}
