package com.obberex.diplomat.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the reset button once an email address is entered, and dims it again when the field is
 * emptied.
 */
class ResetEmailWatcher implements TextWatcher {

    final LegrandCognitoPasswordResetActivity activity;

    ResetEmailWatcher(LegrandCognitoPasswordResetActivity activity) {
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
        if (s.toString().trim().length() > 0) {
            activity.resetButton.setEnabled(true);
            activity.resetButton.setAlpha(1f);
        } else {
            activity.resetButton.setEnabled(false);
            activity.resetButton.setAlpha(0.3f);
        }
    }
}
