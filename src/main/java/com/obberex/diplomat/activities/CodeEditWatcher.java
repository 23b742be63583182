/*
 * Keeps the sign-up confirm screen's codeFilled flag in step with the code field after every edit.
 * It then has the activity recompute its confirm button.
 */
package com.obberex.diplomat.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Tracks whether a confirmation code is entered and updates the confirm button.
 */
class CodeEditWatcher implements TextWatcher {

    final LegrandCognitoSignUpConfirmActivity activity;

    CodeEditWatcher(LegrandCognitoSignUpConfirmActivity activity) {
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
        // The test is raw length, so a field holding only spaces counts as filled.
        activity.codeFilled = s.length() > 0;
        activity.updateConfirmButton();
    }
}
