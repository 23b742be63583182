/*
 * Turns a tap on the sign-up confirm button into a code submission: the button is disabled and
 * dimmed first, then the owning activity's sendConfirmationCode is called.
 */
package com.obberex.diplomat.activities;

import android.view.View;

/**
 * Confirm button click listener.
 */
class ConfirmClickListener implements View.OnClickListener {
    final LegrandCognitoSignUpConfirmActivity activity;

    ConfirmClickListener(LegrandCognitoSignUpConfirmActivity act){
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.confirmButton.setEnabled(false);
        activity.confirmButton.setAlpha(0.3f);
        activity.sendConfirmationCode();
    }
}
