/*
 * Dismiss button of an NFC dialog. It closes the dialog and then reports the secondary outcome to
 * the given listener, so the waiting flow ends as if the request had failed.
 */
package com.obberex.diplomat.activities;

import android.content.DialogInterface;

import com.obberex.diplomat.callbacks2.DualListener;

class NfcDismissDialogListener implements DialogInterface.OnClickListener
{
	final NfcActivity activity;
	final DualListener listener;
	
	NfcDismissDialogListener(NfcActivity activity, DualListener listener)
	{
		this.activity = activity;
		this.listener = listener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		listener.onSecondary();
	}
}
