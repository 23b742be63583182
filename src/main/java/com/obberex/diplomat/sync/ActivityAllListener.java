/*
 * Reacts to any activity data-update event by reloading all activities through ActivityRequests;
 * the received array is never read, so callers may pass null.
 */
package com.obberex.diplomat.sync;

import com.obberex.diplomat.callbacks.ActivityRequests;
import com.obberex.diplomat.callbacks2.JsonArrayListener;
import com.obberex.diplomat.category.ActivityFilter;

import org.json.JSONArray;

class ActivityAllListener implements JsonArrayListener
{
	final ActivityManager manager;
	
	ActivityAllListener(final ActivityManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public void onJsonReceived(JSONArray json)
	{
		ActivityRequests.loadActivities(null, ActivityFilter.All_Activities);
	}
}
