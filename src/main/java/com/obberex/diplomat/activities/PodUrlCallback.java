/*
 * Logs the outcome of fetching the pod URL for PreflightActivity. Its raw TypedCallback methods
 * cast the value to Integer and the key to a code-and-message pair. Success logs the URL read back
 * from the session store, and failure only logs, so neither outcome changes the flow.
 */
package com.obberex.diplomat.activities;

import android.util.Pair;

import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.security.DiplomatLog;

class PodUrlCallback implements TypedCallback
{
	final PreflightActivity activity;
	
	PodUrlCallback(PreflightActivity activity)
	{
		this.activity = activity;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onKeyReceived(Object key)
	{
		onPodUrlFailed((Pair<Integer, String>)key);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onValueReceived(Object value)
	{
		onPodUrlReceived((Integer)value);
	}
	
	public void onPodUrlReceived(Integer param)
	{
		DiplomatLog.logDebug("Diplo/PA/SCP:pos", "got the podurl: " + activity.app.getSession().getStore().getPodUrl());
	}
	
	public void onPodUrlFailed(Pair<Integer, String> param)
	{
		DiplomatLog.logDebug("Diplo/PA/SCP:neg", "couldnt get the podurl. you're basically fucked.");
	}
}
