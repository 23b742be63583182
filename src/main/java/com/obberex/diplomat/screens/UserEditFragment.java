/*
 * Form for adding a user or editing an existing one, with first name, last name, email and an
 * optional lock code. The id constructor loads the stored user from the active controller's user
 * manager and sets editing, which makes onCreateView fill the fields. The save button's
 * AddDeviceFragment listener validates through validateNames, validNameCharacters, isLockCodeValid
 * and hasChanges. It then writes the fields into user with fillUser and passes this fragment to
 * the API call. onStop receives the result, re-enables save and leaves the screen on success.
 */
package com.obberex.diplomat.screens;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.models.User;
import com.obberex.diplomat.security.DiplomatLog;
import lib.zonoff.diplomat.accessories.AppUtils;

public class UserEditFragment extends BaseFragment implements MultiListener {

    /**
     * Package-visible so AddDeviceFragment can read them while validating.
     */
    EditText firstNameField;
    private EditText lastNameField;
    EditText lockCodeField;
    EditText emailField;

    private Button cancelButton;
    private Button saveButton;

    /**
     * Decides whether AddDeviceFragment calls updateUser or addUser, and whether onCreateView
     * fills in the fields.
     */
    boolean editing = false;
    User user;

    public UserEditFragment() {
        user = new User();
    }

    public UserEditFragment(Integer userId) {
        this.editing = true;
        this.user = new User();
        // Looks the user up by id in the active controller's user list and merges its JSON into a
        // new User, which fillUser later writes to.
        user.mergeFrom(((User) DiplomatApplication.getInstance().getSession().getActiveController().getUserManager().getUsers().getById(userId)).copyJsonObject());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_userdetail, container, false);
        firstNameField = (EditText) view.findViewById(R.id.field_userdetail_firstname);
        lastNameField = (EditText) view.findViewById(R.id.field_userdetail_lastname);
        lockCodeField = (EditText) view.findViewById(R.id.field_userdetail_lockcode);
        emailField = (EditText) view.findViewById(R.id.field_userdetail_email);
        cancelButton = (Button) view.findViewById(R.id.button_userdetail_cancel);
        saveButton = (Button) view.findViewById(R.id.button_userdetail_save);

        if (!editing) {
        }

        if (!isLockCodeRequired()) {
            ((LinearLayout) view.findViewById(R.id.container_userdetail_lockcode)).setVisibility(View.GONE);
        }

        // Cancel pops the back stack; save runs the validation and submit flow.
        cancelButton.setOnClickListener(new BackButtonListener(this));
        saveButton.setOnClickListener(new AddDeviceFragment(this));

        // Only names and email are filled in; the lock code field starts empty, and hasChanges and
        // fillUser both treat an empty field as leaving the code unchanged.
        if (editing) {
            populateFields();
        }

        return view;
    }

    /**
     * Blank names count as valid here because validateNames checks emptiness separately; each
     * non-empty name must pass AppUtils.isValid, e.g. "Ann" and "" returns true.
     */
    boolean validNameCharacters() {
        final String firstName = firstNameField.getText().toString();
        final String lastName = lastNameField.getText().toString();
        if (firstName.isEmpty() || AppUtils.isValid(firstName)) {
            return lastName.isEmpty() || AppUtils.isValid(lastName);
        } else {
            return false;
        }
    }

    /**
     * True only when both trimmed names are non-empty, e.g. "Ann" and " " gives false.
     */
    final boolean validateNames() {
        if (!firstNameField.getText().toString().trim().isEmpty() && !lastNameField.getText().toString().trim().isEmpty()) {
            if (firstNameField.getText().toString().trim().isEmpty()) {
                firstNameField.setText("");
            }
            if (lastNameField.getText().toString().trim().isEmpty()) {
                lastNameField.setText("");
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Enabled and clickable are always set together.
     */
    void setSaveEnabled(final boolean enabled) {
        if (enabled) {
            saveButton.setEnabled(true);
            saveButton.setClickable(true);
        } else {
            saveButton.setEnabled(false);
            saveButton.setClickable(false);
        }
    }

    final boolean isLockCodeRequired() {
        return false;
    }

    private void disableLockCodeField() {
        if (lockCodeField != null) {
            lockCodeField.setEnabled(false);
            lockCodeField.setFocusable(false);
            lockCodeField.setClickable(false);
            lockCodeField.setTextColor(Color.parseColor("#373737"));
        }
    }

    /**
     * Needs exactly four characters after trimming, all accepted by AppUtils.isNumeric, e.g.
     * "1234" passes while "123" or "12a4" fails.
     */
    final boolean isLockCodeValid() {
        final String lockCode = lockCodeField.getText().toString().trim();
        return (lockCode.length() == 4 && AppUtils.isNumeric(lockCode));
    }

    /**
     * Compares the loaded user with the trimmed fields in this order and returns at the first
     * difference. The lock code counts only when its field is non-empty. If the user had no stored
     * email, only a now non-empty field counts as a change; otherwise any difference counts,
     * clearing the email included.
     */
    final boolean hasChanges() {
        if (!user.getFirstName().equals(firstNameField.getText().toString().trim())) {
            DiplomatLog.logDebug("Diplo/UDF/CHBM", "first name has been changed");
            return true;
        } else if (!user.getLastName().equals(lastNameField.getText().toString().trim())) {
            DiplomatLog.logDebug("Diplo/UDF/AFAV", "last name has been changed");
            return true;
        } else if (lockCodeField.getText().length() > 0 && !user.getUserCode().equals(lockCodeField.getText())) {
            DiplomatLog.logDebug("Diplo/UDF/AFAV", "lock code is not empty and it is a different lock code");
            return true;
        } else if (user.getEmail().isEmpty()) {
            if (!emailField.getText().toString().trim().isEmpty()) { // aka if the user had no email
                DiplomatLog.logDebug("Diplo/UDF/AFAV", "email has been changed: rule 1");
                return true;
            }
        } else if (!user.getEmail().equals(emailField.getText().toString().trim())) {
            DiplomatLog.logDebug("Diplo/UDF/AFAV", "email has been changed: rule 2");
            return true;
        }
        return false;
    }

    /**
     * email is always written, so an empty field stores an empty string; userCode is written only
     * when a code was typed, otherwise the existing one is kept.
     */
    final void fillUser() {
        user.put("firstName", firstNameField.getText().toString().trim());
        user.put("lastName", lastNameField.getText().toString().trim());
        user.put("email", emailField.getText().toString().trim());
        if (lockCodeField.getText().toString().trim().length() > 0) {
            user.put("userCode", lockCodeField.getText().toString().trim());
        }
    }

    private void populateFields() {
        this.firstNameField.setText(user.getFirstName());
        this.lastNameField.setText(user.getLastName());
        this.emailField.setText(user.getEmail());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides the create-user item that UsersListFragment makes visible.
        if (menu.findItem(R.id.menu_create_user) != null) {
            menu.findItem(R.id.menu_create_user).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart(Object... args) {

    }

    /**
     * args[0] is the success flag and args[1] a result code; only success with code 0 leaves the
     * screen. Save is re-enabled first for every result so the user can retry. Without an
     * activity, editing is set, so a later save calls updateUser instead of addUser.
     */
    @Override
    public void onStop(Object... args) {
        saveButton.setEnabled(true);
        saveButton.setClickable(true);
        final boolean response = (boolean) args[0];
        if (response) {
            final int code = (int) args[1];
            if (code == 0) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                } else {
                    editing = true;
                }
            }
        }
    }

    @Override
    public void onUpdate(Object... args) {

    }

}
