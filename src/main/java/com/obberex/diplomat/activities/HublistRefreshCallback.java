/*
 * Receives the result of a hub refresh for HublistActivity. Success and failure both call
 * loadControllers with the refresh flag given at construction, so the list is rebuilt from
 * whatever controllers the session holds. The failure's code and message are not shown to the
 * user.
 */
package com.obberex.diplomat.activities;

import android.util.Pair;

import com.obberex.diplomat.callbacks2.TypedCallback;

class HublistRefreshCallback implements TypedCallback<Integer, Pair<Integer, String>>
{
	final HublistActivity activity;
	final boolean refresh;
	
	HublistRefreshCallback(HublistActivity activity, boolean refresh)
	{
		this.activity = activity;
		this.refresh = refresh;
	}
	
	@Override
	public void onKeyReceived(Pair<Integer, String> key)
	{
		onHubsRefreshFailed(key);
	}
	
	@Override
	public void onValueReceived(Integer value)
	{
		onHubsRefreshed(value);
	}
	
	public void onHubsRefreshed(Integer param)
	{
		activity.loadControllers(refresh);
	}
	
	public void onHubsRefreshFailed(Pair<Integer, String> param)
	{
		activity.loadControllers(refresh);
	}
}
