/*
 * Refresh button handler that asks HublistActivity to refresh its hubs with the refresh flag set
 * to true.
 */
package com.obberex.diplomat.activities;

import android.view.View;

class HublistRefreshClickListener implements View.OnClickListener
{
	final HublistActivity activity;
	
	HublistRefreshClickListener(HublistActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.refreshHubs(true);
	}
}
