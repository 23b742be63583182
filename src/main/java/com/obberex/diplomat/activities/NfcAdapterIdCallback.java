/*
 * Receives the adapter-id lookup result for a scanned NFC tag through raw TypedCallback calls. On
 * success it stores the id on NfcActivity and then processes the tag id it holds, so adapterId is
 * set before processTag runs. On failure it logs and finishes the activity.
 */
package com.obberex.diplomat.activities;

import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.security.DiplomatLog;

class NfcAdapterIdCallback implements TypedCallback
{
	final NfcActivity activity;
	final String tagId;
	
	NfcAdapterIdCallback(NfcActivity activity, String tagId)
	{
		this.activity = activity;
		this.tagId = tagId;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onKeyReceived(Object key)
	{
		onAdapterIdFailure((Void)key);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onValueReceived(Object value)
	{
		onAdapterIdReceived((Integer)value);
	}
	
	public void onAdapterIdFailure(Void param)
	{
		DiplomatLog.logDebug("Diplo/NFC", "couldn't get adapter id via rest");
		activity.finish();
	}
	
	public void onAdapterIdReceived(Integer param)
	{
		DiplomatLog.logDebug("Diplo/NFC", String.format("adapterId: %d", param));
		activity.adapterId = param;
		activity.processTag(tagId);
	}
}
