/*
 * Shows an account form whose two name fields start from the session store, or from text saved
 * across recreation, and whose three password fields are masked. The name and password save
 * buttons each get a listener holding this fragment and the store's pod URL, so the saving happens
 * in those listeners. onSaveInstanceState writes the name fields under fName and lName, and
 * onCreateView reads them back on the next creation.
 */
package com.obberex.diplomat.screens;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.legrand.intuity.R;

public class AccountEditFragment extends BaseFragment {

	EditText firstNameEdit, lastNameEdit, currentPasswordEdit, newPasswordEdit, confirmPasswordEdit;
	private Button saveNameButton, savePasswordButton;
	String firstName, lastName;
	AsyncHttpClient tracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View accountView = inflater.inflate(R.layout.fragment_accountedit, container, false);

		firstNameEdit = (EditText) accountView.findViewById(R.id.field_accountedit_firstname);
		lastNameEdit = (EditText) accountView.findViewById(R.id.field_accountedit_lastname);
		currentPasswordEdit = (EditText) accountView.findViewById(R.id.field_accountedit_currentpassword);
		newPasswordEdit = (EditText) accountView.findViewById(R.id.field_accountedit_newpassword);
		confirmPasswordEdit = (EditText) accountView.findViewById(R.id.field_accountedit_newpassword2);

		saveNameButton = (Button) accountView.findViewById(R.id.button_accountedit_savename);
		savePasswordButton = (Button) accountView.findViewById(R.id.button_accountedit_savepassword);

		// The first name field is seeded from the store's domain and the last name field from its
		// account name; these values are used only when no saved text is restored.
		firstName = getApp().getSession().getStore().getDomain();
		lastName = getApp().getSession().getStore().getAccountName();

		// Both keys must be present to restore. If either is missing, both fields fall back to the
		// store values, so restored text and store values are never mixed.
		if (savedInstanceState != null && savedInstanceState.containsKey("fName") && savedInstanceState.containsKey("lName")) {
			firstNameEdit.setText(savedInstanceState.getString("fName"));
			lastNameEdit.setText(savedInstanceState.getString("lName"));
		}
		else {
			firstNameEdit.setText(firstName);
			lastNameEdit.setText(lastName);
		}

		// Each password field gets the regular typeface before masking, so the hidden text draws
		// in the same font as the name fields.
		currentPasswordEdit.setTypeface(Typeface.DEFAULT);
		currentPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
		newPasswordEdit.setTypeface(Typeface.DEFAULT);
		newPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
		confirmPasswordEdit.setTypeface(Typeface.DEFAULT);
		confirmPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());

        tracker = new AsyncHttpClient();

		String url = getApp().getSession().getStore().getPodUrl();
		saveNameButton.setOnClickListener(new NameSaveClickListener(this, url));
		savePasswordButton.setOnClickListener(new PasswordChangeClickListener(this, url));

		return accountView;
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		// The current field text is saved, not the store values, so unsaved edits survive a
		// rotation.
		bundle.putString("fName", firstNameEdit.getText().toString());
		bundle.putString("lName", lastNameEdit.getText().toString());
		super.onSaveInstanceState(bundle);
	}

	@Override
	public String getScreenName() {
		return getString(R.string.analytics_screen_accountinfo);
	}
}
