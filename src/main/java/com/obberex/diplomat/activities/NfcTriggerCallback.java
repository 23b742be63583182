/*
 * Final listener of the NFC trigger flow. The primary outcome logs success and the secondary logs
 * failure, and both finish NfcActivity, so the screen closes either way.
 */
package com.obberex.diplomat.activities;

import com.obberex.diplomat.security.DiplomatLog;

class NfcTriggerCallback implements com.obberex.diplomat.callbacks2.DualListener
{
	final NfcActivity activity;
	
	NfcTriggerCallback(NfcActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onPrimary()
	{
		DiplomatLog.logDebug("Diplo/NFC", "Overall success from triggering");
		activity.finish();
	}
	
	@Override
	public void onSecondary()
	{
		DiplomatLog.logDebug("Diplo/NFC", "Overall failure from triggering");
		activity.finish();
	}
}
