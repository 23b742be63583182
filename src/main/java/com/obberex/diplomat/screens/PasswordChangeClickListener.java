/*
 * Handles the save tap on AccountEditFragment's password form. It hides the keyboard and checks
 * the three password fields. If they pass, it sends the current and new passwords as JSON to
 * baseUrl plus "/user/password", with the stored device token and Android id as headers. The
 * attached PasswordChangeResponseHandler re-enables the button when the reply arrives.
 */
package com.obberex.diplomat.screens;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.loopj.android.http.Base64;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

class PasswordChangeClickListener implements View.OnClickListener {
	final AccountEditFragment owner;
	final String baseUrl;

	PasswordChangeClickListener(AccountEditFragment fragment, String url) {
		this.owner = fragment;
		this.baseUrl = url;
	}

	@Override
	public void onClick(View v) {
		// The button is re-enabled at the end of onClick on every path except after the request
		// is queued.
		v.setClickable(false);
		InputMethodManager keyboard = (InputMethodManager) owner.getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.hideSoftInputFromWindow(owner.confirmPasswordEdit
				.getWindowToken(), 0);
		String currentPassword = owner.currentPasswordEdit.getText().toString();
		String newPassword = owner.newPasswordEdit.getText().toString();
		String confirmPassword = owner.confirmPasswordEdit.getText().toString();
		// Checks run in order and only the first failure is shown, so an empty current password
		// hides any mismatch between the new fields.
		if (currentPassword.length() == 0) {
			Toast.makeText(owner.getActivity(),
					"Please enter your current password", Toast.LENGTH_LONG)
					.show();
		} else if (newPassword.length() == 0) {
			Toast.makeText(owner.getActivity(), "Please enter a new password",
					Toast.LENGTH_LONG).show();
		} else if (!newPassword.equals(confirmPassword)) {
			Toast.makeText(owner.getActivity(), "New password doesn't match",
					Toast.LENGTH_LONG).show();
		} else {
			v.setClickable(false);
			JSONObject passwordRequest = new JSONObject();
			String set = String.format("%s/user/password", baseUrl);
			try {
				// Both passwords go through Base64.encodeToString on their platform-default-charset bytes.
				passwordRequest.put("originalPassword", Base64.encodeToString(currentPassword
						.getBytes(), 0));
				passwordRequest.put("newPassword", Base64.encodeToString(newPassword.getBytes(),
						0));
				StringEntity se = new StringEntity(passwordRequest.toString());

				Header[] headers = new Header[] {
						new BasicHeader("x-obberex-device-token", owner.getApp()
								.getSession().getStore().getDeviceToken()),
						new BasicHeader("x-obberex-device-guid", owner.getApp()
								.getSession().getStore().getAndroidId()) };
				// Returning here keeps the button disabled until the response handler runs; the
				// new password is passed along for sign-in after success.
				owner.tracker.put(owner.getActivity(), set,
						headers, se, "application/json",
						new PasswordChangeResponseHandler(this, v, newPassword));
				return;

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		v.setClickable(true);

	}

}
