/*
 * Runs when a dialog is cancelled and dismisses it, taking it off screen; a null dialog is
 * ignored, and the call then does nothing.
 */
package com.obberex.diplomat.activities;

import android.content.DialogInterface;

/**
 * Dismisses a dialog when it is canceled.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {
    final LegrandCognitoPasswordResetActivity activity;

    DialogCancelListener(LegrandCognitoPasswordResetActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if(dialog != null) dialog.dismiss();
    }
}
