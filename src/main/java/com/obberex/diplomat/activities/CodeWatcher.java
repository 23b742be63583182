package com.obberex.diplomat.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the set-password button while a code is entered and the new password is valid.
 */
class CodeWatcher implements TextWatcher {

    final LegrandCognitoPasswordResetActivity activity;

    CodeWatcher(LegrandCognitoPasswordResetActivity activity) {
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
