/*
 * Preflight result handler whose success path does nothing. On failure with the network connected,
 * it finishes PreflightActivity by its screen tag and opens the hub list. With no network it does
 * nothing, leaving the user on preflight.
 */
package com.obberex.diplomat.activities;

import android.util.Pair;

import com.obberex.diplomat.callbacks2.TypedCallback;

class PreflightFailureCallback implements TypedCallback<Integer, Pair<Integer, String>>
{
	final PreflightActivity activity;
	
	PreflightFailureCallback(PreflightActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onKeyReceived(Pair<Integer, String> key)
	{
		onPreflightFailure(key);
	}
	
	@Override
	public void onValueReceived(Integer value)
	{
		onPreflightSuccess(value);
	}
	
	public void onPreflightSuccess(Integer param)
	{}
	
	public void onPreflightFailure(Pair<Integer, String> param)
	{
		if(activity.app.isNetworkConnected())
		{
			activity.app.getUiFlowController().finishActivity(activity.getScreenTag());
			activity.app.getUiFlowController().showHubListActivity();
		}
	}
}
