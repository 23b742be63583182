package com.obberex.diplomat.activities;

import android.content.DialogInterface;

import com.obberex.diplomat.callbacks2.DualListener;

/**
 * Retry button: calls postNewTag again with the same tag id and the same listener.
 */
class NfcRetryDialogListener implements DialogInterface.OnClickListener
{
	final NfcActivity activity;
	final String tagId;
	final DualListener listener;
	
	NfcRetryDialogListener(NfcActivity activity, String tagId, DualListener listener)
	{
		this.activity = activity;
		this.tagId = tagId;
		this.listener = listener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.postNewTag(tagId, listener);
	}
}
