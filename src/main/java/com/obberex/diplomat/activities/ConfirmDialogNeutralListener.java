/*
 * Cancels the dialog when its button is pressed, which hands control to the dialog's cancel
 * listener; the activity is not used.
 */
package com.obberex.diplomat.activities;

import android.content.DialogInterface;

class ConfirmDialogNeutralListener implements DialogInterface.OnClickListener {
	final LegrandCognitoSignUpConfirmActivity activity;

	ConfirmDialogNeutralListener(LegrandCognitoSignUpConfirmActivity activity) { this.activity = activity; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
