/*
 * Reset request button: sets the text to "Loading" and disables the button against repeated taps,
 * then unregisters the activity's receivers.
 */
package com.obberex.diplomat.activities;

import android.view.View;

class PasswordResetRequestClickListener implements View.OnClickListener {

    final LegrandCognitoPasswordResetActivity activity;

    PasswordResetRequestClickListener(LegrandCognitoPasswordResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
            activity.resetButton.setText("Loading");
            activity.resetButton.setEnabled(false);
            activity.unregisterReceivers();
    }
}
