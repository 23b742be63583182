/*
 * Dismisses a dialog when it is cancelled and ignores a null dialog; the stored activity is not
 * used.
 */
package com.obberex.diplomat.activities;

import android.content.DialogInterface;

class ConfirmDialogCancelListener implements DialogInterface.OnCancelListener {
	final LegrandCognitoSignUpConfirmActivity activity;

	ConfirmDialogCancelListener(LegrandCognitoSignUpConfirmActivity activity) { this.activity = activity; }

	@Override
	public void onCancel(DialogInterface dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
