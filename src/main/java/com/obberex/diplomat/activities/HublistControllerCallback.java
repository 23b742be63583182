/*
 * Dual-outcome listener for HublistActivity. The primary and secondary outcomes both unregister
 * the activity's receivers, so which outcome arrived makes no difference.
 */
package com.obberex.diplomat.activities;

import com.obberex.diplomat.callbacks2.DualListener;

class HublistControllerCallback implements DualListener
{
	final HublistActivity activity;
	
	HublistControllerCallback(HublistActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onPrimary()
	{
		activity.unregisterReceivers();
	}
	
	@Override
	public void onSecondary()
	{
		activity.unregisterReceivers();
	}
}
