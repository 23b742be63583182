/*
 * Submits the new password and the verification code through the activity's reset continuation.
 * While work is in progress the button is disabled and dimmed to 0.3 alpha; it returns to full
 * alpha when the attempt cannot go ahead.
 */
package com.obberex.diplomat.activities;

import android.util.Log;
import android.view.View;

class PasswordResetSubmitClickListener implements View.OnClickListener {

    final LegrandCognitoPasswordResetActivity activity;

    PasswordResetSubmitClickListener(LegrandCognitoPasswordResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // An empty code leaves the button disabled and dimmed, and nothing is sent.
        if(activity.codeEdit.getText().length()==0)
        {
            activity.setPasswordButton.setEnabled(false);
            activity.setPasswordButton.setAlpha(0.3f);
        }else {
            activity.setPasswordButton.setEnabled(false);
            activity.setPasswordButton.setAlpha(0.3f);
            if (activity.continuation != null) {
                // Both values are trimmed and set on the continuation before continueTask runs.
                try {
                    activity.continuation.setPassword(activity.newPasswordEdit.getText().toString().trim());
                    activity.continuation.setVerificationCode(activity.codeEdit.getText().toString().trim());
                    activity.continuation.continueTask();
                }catch (Exception e)
                {
                    Log.e(LegrandCognitoPasswordResetActivity.TAG,"Unable to reset password");
                    activity.showDialog("Error", "Unable to reset password", false);
                    activity.setPasswordButton.setEnabled(true);
                    activity.setPasswordButton.setAlpha(1f);
                }

            }else {
                activity.showDialog("Error", "No internet Connection", false);
                activity.setPasswordButton.setText("Set Password");
                activity.setPasswordButton.setEnabled(true);
                activity.setPasswordButton.setAlpha(1f);
            }
        }
    }
}
