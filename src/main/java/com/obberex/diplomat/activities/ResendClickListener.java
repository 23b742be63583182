/*
 * Handles a tap on resend: the button is dimmed and disabled, the activity is asked for a new
 * confirmation code, and ReenableRunnable is scheduled.
 */
package com.obberex.diplomat.activities;

import android.view.View;

/**
 * Resend button click listener.
 */
class ResendClickListener implements View.OnClickListener {

    final LegrandCognitoSignUpConfirmActivity activity;

    ResendClickListener(LegrandCognitoSignUpConfirmActivity act){
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.resendButton.setEnabled(false);
        activity.resendButton.setAlpha(0.3f);
        activity.requestConfirmationCode();
        ReenableRunnable r = new ReenableRunnable(this);
        // Posted on the button, the runnable runs on the UI thread after 100 ms, whether or not
        // the request has finished.
        activity.resendButton.postDelayed(r, 100);
    }
}
