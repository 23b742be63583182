/*
 * Rebuilds the activity manager's stores from a full activity-list reply. It clears them, then
 * files each entry by its section's activityType into either the manual scene list or the grouped
 * collection. Finally it calls dismiss() on every registered activity observer. It reads and
 * writes the manager's package-private fields directly, so it works only alongside ActivityManager
 * in this package.
 */
package com.obberex.diplomat.sync;

import com.obberex.diplomat.callbacks2.Dismissible;
import com.obberex.diplomat.callbacks2.JsonArrayListener;
import com.obberex.diplomat.category.ActivityFilter;
import com.obberex.diplomat.models.Schedule;
import com.obberex.diplomat.models.Schedule2;
import com.obberex.diplomat.models.Scene;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

class ActivityListListener implements JsonArrayListener
{
	final ActivityManager manager;
	
	ActivityListListener(final ActivityManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public void onJsonReceived(JSONArray json)
	{
		DiplomatLog.logDebug("Diplo/ZAM/msl:a", "[ZAM] got a fresh activity list");
		processActivityList(json);
	}
	
	@SuppressWarnings("incomplete-switch")
    private void processActivityList(JSONArray json)
	{
		// Clearing first makes each reply replace the previous lists rather than extend them, so
		// entries missing from the new reply disappear.
		manager.clearActivities();
		
		// Iterate through the sections
		for (int i = 0; i < json.length(); i++)
		{
			// optInt yields 0 when activityType is absent, and 0 matches no case below, so that
			// section's entries are skipped.
			Integer listType = json.optJSONObject(i).optInt("activityType");
			JSONArray list = json.optJSONObject(i).optJSONArray("activities");
			
			// Iterate through all the activities in this section
			for (int j = 0; j < list.length(); j++)
			{
				JSONObject obj = list.optJSONObject(j);
				
				// Add the appropriate activity type into its collection
				switch (listType)
				{
					case 1: // time activities
						Schedule schedule = new Schedule();
						schedule.put("id", obj.optInt("id"));
						schedule.put("name", obj.optString("name"));
						schedule.put("systemType", obj.optString("systemType"));
						schedule.setListType(ActivityFilter.Time_Activities);
						manager.activityGroups.addItem(schedule);
						break;
						
					// For a section {activityType: 2, activities: [{id: 7, ...}]}, this builds a
					// Schedule2 with id 7 tagged Device_Activities, which getDeviceActivityById(7)
					// then finds.
					case 2: // device activities
						Schedule2 schedule2 = new Schedule2();
						schedule2.put("id", obj.optInt("id"));
						schedule2.put("name", obj.optString("name"));
						schedule2.put("systemType", obj.optString("systemType"));
						schedule2.setListType(ActivityFilter.Device_Activities);
						manager.activityGroups.addItem(schedule2);
						break;
						
					case 3: // manual scenes
						Scene scene = new Scene();
						scene.put("id", obj.optInt("id"));
						scene.put("name", obj.optString("name"));
						scene.put("systemType", obj.optString("systemType"));
						scene.setListType(ActivityFilter.Manual_Activities);
						// Only manual scenes go into the flat activities list; getActivityById
						// searches it before the hidden button group.
						manager.activities.add(scene);
						break;
						
					case 4: // hidden button scenes
						scene = new Scene();
						scene.setDirty(true);
						scene.put("id", obj.optInt("id"));
						scene.put("name", obj.optString("name"));
						scene.put("systemType", obj.optString("systemType"));
						scene.setListType(ActivityFilter.Hidden_Button_Activities);
						manager.activityGroups.addItem(scene);
						break;
				}
			}
		}
		
		// Notify all activity listeners
		Iterator<Dismissible> iterator = manager.activityListeners.values().iterator();
		// Observers are dismissed only after every section is stored, so each one sees the
		// complete new lists.
		while(iterator.hasNext())
		{
			Dismissible observer = iterator.next();
			observer.dismiss();
		}
	}
}
