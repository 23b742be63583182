/*
 * Save-button handler for UserEditFragment that validates the form and then submits the user. It
 * disables the save button before any check so a second tap cannot start another request. Each
 * rejecting branch turns the button back on, while the dispatching branches leave it off until
 * UserEditFragment.onStop re-enables it when the API call reports back. In edit mode an unchanged
 * form only navigates back. Otherwise fillUser copies the fields into the user, which is sent with
 * updateUser or addUser, with the fragment as the result listener.
 */
package com.obberex.diplomat.screens;

import android.view.View;
import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.callbacks.ApiCalls;
import com.obberex.diplomat.signin.RegistrationFragment;
import com.obberex.diplomat.security.DiplomatLog;

class AddDeviceFragment implements View.OnClickListener {

    private final UserEditFragment fragment;

    AddDeviceFragment(final UserEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        fragment.setSaveEnabled(false);

        // editing is set only by the UserEditFragment(Integer) constructor; a fragment built
        // without an id takes the add branch further down.
        if (fragment.editing) {
            // With nothing changed there is nothing to send, so the screen is closed; the save
            // button is not re-enabled on this path.
            if (!fragment.hasChanges()) {
                DiplomatLog.logDebug("Diplo/UDF/s:oc", "edit but no changes have been made");
                if (fragment.getActivity() != null) {
                    fragment.getActivity().onBackPressed();
                } else {
                    DiplomatLog.logDebug("Diplo/UDF/s:oc", "getActivity() was null");
                }
            } else {
                final String emailInField = fragment.emailField.getText().toString().trim();
                // A blank email is allowed and only a non-empty one must pass
                // RegistrationFragment.isValidEmail. The checks run in this order and the first
                // failure wins, so each tap shows at most one toast.
                if (!emailInField.isEmpty() && !RegistrationFragment.isValidEmail(emailInField)) {
                    Toast.makeText(fragment.getActivity(), "Sorry, that email address doesn\u2019t look valid. Please check it and then try again.", Toast.LENGTH_LONG).show();
                    fragment.setSaveEnabled(true);
                } else if (!fragment.validateNames()) {
                    // validateNames fails when either trimmed name is empty; the message asks for
                    // First whenever the first name is blank, e.g. "" and "Doe" asks for First,
                    // while "Ann" and "" asks for Last.
                    Toast.makeText(fragment.getActivity(), "Please enter the User's " + ((fragment.firstNameField.getText().toString().trim().isEmpty()) ? "First" : "Last") + " name.", Toast.LENGTH_LONG).show();
                    fragment.setSaveEnabled(true);
                } else if (!fragment.validNameCharacters()) {
                    Toast.makeText(fragment.getActivity(), "A User's name can only contain letters, numbers, or spaces.", Toast.LENGTH_LONG).show();
                    fragment.setSaveEnabled(true);
                } else if (fragment.isLockCodeRequired() && !fragment.isLockCodeValid() && fragment.lockCodeField.getText().length() > 0) {
                    Toast.makeText(fragment.getActivity(), "The lock code must be 4 numbers. Please adjust the code and try again.", Toast.LENGTH_LONG).show();
                    fragment.setSaveEnabled(true);
                } else {
                    fragment.fillUser();
                    ApiCalls.updateUser(fragment.user, fragment);
                }
            }
        } else {
            // When adding, the lock code is checked first and an empty field fails too, because
            // isLockCodeValid needs exactly four characters that AppUtils.isNumeric accepts.
            if (fragment.isLockCodeRequired() && !fragment.isLockCodeValid()) {
                Toast.makeText(fragment.getActivity(), "The lock code must be 4 numbers. Please adjust the code and try again.", Toast.LENGTH_LONG).show();
                fragment.setSaveEnabled(true);
            } else {
                final String emailInField = fragment.emailField.getText().toString().trim();
                if (!emailInField.isEmpty() && !RegistrationFragment.isValidEmail(emailInField)) {
                    Toast.makeText(fragment.getActivity(), "Sorry, that email address doesn\u2019t look valid. Please check it and then try again.", Toast.LENGTH_LONG).show();
                    fragment.setSaveEnabled(true);
                } else if (!fragment.validateNames()) {
                    Toast.makeText(fragment.getActivity(), "Please enter the User's " + ((fragment.firstNameField.getText().toString().trim().isEmpty()) ? "First" : "Last") + " name.", Toast.LENGTH_LONG).show();
                    fragment.setSaveEnabled(true);
                } else if (!fragment.validNameCharacters()) {
                    // Same character check as the edit branch, but this message is read from a
                    // string resource.
                    Toast.makeText(fragment.getActivity(), fragment.getString(R.string.text_usersdetail_invalidname_toast), Toast.LENGTH_LONG).show();
                    fragment.setSaveEnabled(true);
                } else {
                    fragment.fillUser();
                    ApiCalls.addUser(fragment.user, fragment);
                }
            }
        }
    }

}
