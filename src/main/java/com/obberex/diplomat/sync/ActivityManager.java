/*
 * Holds the app's single in-memory copy of time activities, device activities and scenes, kept
 * current from socket events. startListening routes the list message to ActivityListListener,
 * which rebuilds the stores, and routes three data-update keys to ActivityAllListener.
 * stopListening unregisters them and empties the stores. Lookup methods search those stores, and
 * observers added with addActivityListener are dismissed whenever a new list has been stored.
 */
package com.obberex.diplomat.sync;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.Dismissible;
import com.obberex.diplomat.callbacks2.JsonArrayListener;
import com.obberex.diplomat.category.ActivityFilter;
import com.obberex.diplomat.collections.ItemGroups;
import com.obberex.diplomat.models.ListEntry;
import com.obberex.diplomat.models.Schedule;
import com.obberex.diplomat.models.Schedule2;
import com.obberex.diplomat.models.Scene;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.zonoff.diplomat.accessories.EventKey;

public class ActivityManager
{
	/**
	 * Created lazily by getInstance and then reused for every caller.
	 */
	private static ActivityManager instance = null;
	/**
	 * Key for the reply carrying the full activity list, routed to activityListListener; the three
	 * DataUpdate keys below all route to activityAllListener.
	 */
	private static final EventKey activityListMessage = new EventKey("message", "ActivityGetLists", "ActivityListType");
	private static final EventKey sceneDataUpdate = new EventKey("DataUpdate", "DataUpdate", "SceneListType");
	private static final EventKey eventDataUpdate = new EventKey("DataUpdate", "DataUpdate", "EventListType");
	private static final EventKey timerDataUpdate = new EventKey("DataUpdate", "DataUpdate", "TimerListType");
	
	private JsonArrayListener activityListListener = new ActivityListListener(this);
	private JsonArrayListener activityAllListener = new ActivityAllListener(this);
	// manual scenes
	ArrayList<ObberexJsonObject> activities = new ArrayList<ObberexJsonObject>();
	// time, device and hidden button activities, grouped by type
	ItemGroups activityGroups = new ItemGroups();
	// observers
	Map<Integer, Dismissible> activityListeners = new HashMap<Integer, Dismissible>();
	
	public static ActivityManager getInstance()
	{
		if (instance == null)
			instance = new ActivityManager();
		return instance;
	}
	
	private ActivityManager()
	{}
	
	/**
	 * Copies the stored data of the first grouped entry equal to item into item and returns true.
	 * Manual scenes in activities are not searched, so a match only there still yields false.
	 */
	public boolean copyActivityData(ListEntry item)
	{
		for (ActivityFilter type: activityGroups.getGroups().keySet())
		{
			List<ListEntry> entries = activityGroups.getGroups().get(type);
			for (ListEntry entry: entries)
			{
				if (entry.equals(item))
				{
					item.mergeFrom(entry.toJsonObject());
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Manual scenes are searched first, then hidden button scenes, so an id present in both
	 * returns the manual one.
	 */
	public Scene getActivityById(Integer id)
	{
		for (ObberexJsonObject activity: activities)
		{
			if (activity.getId().equals(id))
				return (Scene)activity;
		}
		
		if (activityGroups.getItems(ActivityFilter.Hidden_Button_Activities) != null)
		{
			for (ListEntry activity: activityGroups.getItems(ActivityFilter.Hidden_Button_Activities))
			{
				if (activity.getId().equals(id))
					return (Scene)activity;
			}
		}
		
		return null;
	}
	
	/**
	 * Device activities are returned as stored. An Event-type time activity with the id is instead
	 * copied into a new Schedule2, so edits to that result do not change the stored schedule.
	 */
	public Schedule2 getDeviceActivityById(Integer id)
	{
		if (activityGroups.getItems(ActivityFilter.Device_Activities) != null)
		{
			for (ListEntry activity: activityGroups.getItems(ActivityFilter.Device_Activities))
			{
				if (activity.getId().equals(id))
					return (Schedule2)activity;
			}
		}
		
		if (activityGroups.getItems(ActivityFilter.Time_Activities) != null)
		{
			for (ListEntry activity: activityGroups.getItems(ActivityFilter.Time_Activities))
			{
				// matches needs the whole string, so only "event" or "Event" pass; "events" or
				// "EVENT" do not.
				if (activity.getString("systemType").matches("[eE]vent") && activity.getId().equals(id))
				{
					Schedule2 timer = new Schedule2();
					timer.mergeFrom(activity.toJsonObject());
					
					return timer;
				}
			}
		}
		return null;
	}
	
	public Schedule getTimerActivityById(Integer id)
	{
		if (activityGroups.getItems(ActivityFilter.Time_Activities) != null)
		{
			for (ListEntry activity: activityGroups.getItems(ActivityFilter.Time_Activities))
			{
				// Same whole-string rule: only "timer" or "Timer" entries are returned, as the
				// stored Schedule itself.
				if (activity.getString("systemType").matches("[tT]imer") && activity.getId().equals(id))
					return (Schedule)activity;
			}
		}
		return null;
	}
	
	/**
	 * Returns the field itself, not a copy, so callers see later rebuilds and clears.
	 */
	public ArrayList<ObberexJsonObject> getActivities()
	{
		return activities;
	}
	
	public ItemGroups getActivityGroups()
	{
		return activityGroups;
	}
	
	public void startListening()
	{
		DiplomatLog.logDebug("Diplo/ZAM/O", "opened the activity manager");

		// Registration pairs each key with its listener, matching the unregister calls in
		// stopListening.
		DiplomatApplication.getInstance().getSocketManager().getEventRouter().register(activityListMessage, activityListListener);
		DiplomatApplication.getInstance().getSocketManager().getEventRouter().register(sceneDataUpdate, activityAllListener);
		DiplomatApplication.getInstance().getSocketManager().getEventRouter().register(eventDataUpdate, activityAllListener);
		DiplomatApplication.getInstance().getSocketManager().getEventRouter().register(timerDataUpdate, activityAllListener);
	}
	
	public void stopListening()
	{
		DiplomatLog.logDebug("Diplo/ZAM/O", "closed the activity manager");
		
		DiplomatApplication.getInstance().getSocketManager().getEventRouter().unregister(activityListMessage, activityListListener);
		DiplomatApplication.getInstance().getSocketManager().getEventRouter().unregister(sceneDataUpdate, activityAllListener);
		DiplomatApplication.getInstance().getSocketManager().getEventRouter().unregister(eventDataUpdate, activityAllListener);
		DiplomatApplication.getInstance().getSocketManager().getEventRouter().unregister(timerDataUpdate, activityAllListener);
		
		
		// Clearing after unregistering leaves no stale lists behind while no updates arrive.
		clearActivities();
	}

	/**
	 * The first observer under a key wins, and is notified at once so that it shows the current
	 * lists. Later ones under the same key are ignored until that key is removed.
	 */
	public void addActivityListener(Integer key, Dismissible observer)
	{
		if (!activityListeners.containsKey(key))
		{
			activityListeners.put(key, observer);
			observer.dismiss();
		}
	}
	
	public void removeActivityListener(Integer key)
	{
		if (activityListeners.containsKey(key))
			activityListeners.remove(key);
	}
	
	public void clearActivities()
	{
		activities.clear();
		activityGroups.clear();
	}
	
	public void refreshActivities()
	{
		// Runs the same reload as a data-update event; null is fine because ActivityAllListener
		// ignores its argument.
		activityAllListener.onJsonReceived(null);
	}
}
