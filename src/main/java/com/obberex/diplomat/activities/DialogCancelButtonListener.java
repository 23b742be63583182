/*
 * Closes a dialog from one of its buttons by cancelling it, so any cancel listener set on that
 * dialog, such as DialogCancelListener, also runs.
 */
package com.obberex.diplomat.activities;

import android.content.DialogInterface;

class DialogCancelButtonListener implements DialogInterface.OnClickListener {
    final LegrandCognitoPasswordResetActivity activity;

    DialogCancelButtonListener(LegrandCognitoPasswordResetActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
