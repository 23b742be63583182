package com.obberex.diplomat.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the set-password button while the new password is valid and a code is entered.
 */
class NewPasswordWatcher implements TextWatcher {

    final LegrandCognitoPasswordResetActivity activity;

    NewPasswordWatcher(LegrandCognitoPasswordResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.updateSetPasswordButton();
    }
}
