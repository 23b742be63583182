/*
 * Receives the server's reply to the password change sent by PasswordChangeClickListener, reaching
 * the form through that listener's owner fragment. Both outcomes clear all three password fields
 * and re-enable the save button; success also signs in again with the new password.
 */
package com.obberex.diplomat.screens;

import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obberex.diplomat.api.ApiClient;
import com.obberex.diplomat.security.AuthHelper;
import com.obberex.diplomat.security.DiplomatLog;

import org.apache.http.Header;

class PasswordChangeResponseHandler extends AsyncHttpResponseHandler {
	final PasswordChangeClickListener owner;
	final View saveButton;
	final String newPassword;

	PasswordChangeResponseHandler(PasswordChangeClickListener listener,
			View saveButton, String newPassword) {
		this.owner = listener;
		this.saveButton = saveButton;
		this.newPassword = newPassword;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		Toast.makeText(owner.owner.getActivity(),
				"Successfully changed password", Toast.LENGTH_LONG).show();
		owner.owner.currentPasswordEdit.setText("");
		owner.owner.newPasswordEdit.setText("");
		owner.owner.confirmPasswordEdit.setText("");
		DiplomatLog.logDebug("Diplo/AEF", "successfully set password");
		saveButton.setClickable(true);

		String email = owner.owner.getApp().getSession().getStore().getUserEmail();
		// Signing in again needs a stored email. With none, no new sign-in is attempted; otherwise
		// its result goes to DeviceTokenCallback.
		if (email != null && !email.isEmpty()) {
			ApiClient.authenticate(email,
					newPassword, AuthHelper.getSession().getAccessToken().getJWTToken(),
					new DeviceTokenCallback(this));
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
			Throwable e) {
		String errorMessage;
		// 400 and 403 get specific messages; any other status shows the generic one.
		switch (statusCode) {
		case 400:
			errorMessage = "Sorry, the password needs to be at least 6 characters.";
			break;
		case 403:
			errorMessage = "Sorry, your current password was incorrect. Please check it and try again.";
			break;
		default:
			errorMessage = "Sorry, couldn't change password";
		}

		Toast.makeText(owner.owner.getActivity(), errorMessage,
				Toast.LENGTH_LONG).show();
		owner.owner.currentPasswordEdit.setText("");
		owner.owner.newPasswordEdit.setText("");
		owner.owner.confirmPasswordEdit.setText("");
		saveButton.setClickable(true);
	}

}
