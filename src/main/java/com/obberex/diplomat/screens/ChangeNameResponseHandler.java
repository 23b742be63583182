/*
 * Receives the outcome of the name-change request that NameSaveClickListener sends, reaching the
 * session, activity and edit fields through that listener's fragment. On success it stores the
 * name pair in the session store, saves it, and refreshes the main activity header. On failure it
 * shows a toast and puts the fragment's names back into the edit boxes.
 */
package com.obberex.diplomat.screens;

import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.security.DiplomatLog;

import org.apache.http.Header;

/**
 * Handles the name-change request started by NameSaveClickListener. Both outcomes re-enable the
 * save button.
 */
class ChangeNameResponseHandler extends AsyncHttpResponseHandler {
	final NameSaveClickListener owner;
	final String originalFirstName;
	final String originalLastName;
	final View saveButton;

	ChangeNameResponseHandler(NameSaveClickListener listener,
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
		// The two names are joined with one backslash, so first name "X" and last name "Y" become
		// "X\Y".
		String fullName = String.format("%s\\%s",
				originalFirstName, originalLastName);
		owner.fragment.getApp().getSession().getStore().setUsername(fullName);
		// The account is saved before updateHeader runs, so the refresh sees the new name.
		owner.fragment.getApp().getSession().getStore().saveCredentials();
		// Only an attached fragment has an activity to cast and refresh; a detached one skips the
		// header update but still restores the button.
		if (owner.fragment.getActivity() != null) {
			((MainActivity) owner.fragment.getActivity()).updateHeader();
		}
		restoreSaveButton();
	}

	@Override
	public void onFailure(int code, Header[] headers, byte[] body, Throwable error) {
		if (owner.fragment.getActivity() != null) {
			String toastMessage = "Sorry, couldn't change name";
			Toast.makeText(owner.fragment.getActivity(), toastMessage,
					Toast.LENGTH_LONG).show();
		}
		// The edit boxes revert to the fragment's firstName and lastName fields, not to the names
		// this handler was built with.
		owner.fragment.firstNameEdit.setText(owner.fragment.firstName);
		owner.fragment.lastNameEdit.setText(owner.fragment.lastName);
		restoreSaveButton();
	}

	/**
	 * Shared by both outcomes: makes the save button clickable again and hides the app's progress
	 * dialog.
	 */
	private void restoreSaveButton() {
		saveButton.setClickable(true);
		owner.fragment.getApp().getUiFlowController().hideProgressDialog();
	}
}
