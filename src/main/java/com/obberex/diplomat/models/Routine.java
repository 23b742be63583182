package com.obberex.diplomat.models;

import com.obberex.diplomat.builders.ActivityBuilder;
import com.obberex.diplomat.builders.ActivityModel;
import com.obberex.diplomat.collections.ItemGroups;
import com.obberex.diplomat.sync.ActivityManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Provides an activity focused model for business logic interaction.
 *
 */
public class Routine extends ObberexJsonObject {

    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_ACTIVE = "active";
    public static final String KEY_NUM_ACTIVITIES = "numActivities";
    public static final String KEY_ACTIVITIES = "activities";
    public static final String KEY_NUM_SCENE_MEMBERS = "numSceneMembers";
    public static final String KEY_SCENE_MEMBERS = "sceneMembers";
    public static final String KEY_NUM_TRIGGERS = "numTriggers";
    public static final String KEY_TRIGGERS = "triggers";
    public static final String KEY_ICON_IDENTIFIER = "iconIdentifier";

    /**
     * Caches are built lazily from the stored data on the first call of their getters, and a
     * non-null cache is never rebuilt from the data.
     */
    ItemGroups activityCache = null;
    List<ActivityModel> triggerCache = null;
    List<DeviceSetting> sceneMemberList;

    public Routine() {

        // The listener registered for "activities" clears all three caches when dismissed.
        header.addListener(KEY_ACTIVITIES, new RoutineCacheResetListener(this));
    }

    /**
     * Retrieves the name of the routine.
     *
     * @return the stored name or null if none is set.
     */
    public String getName() {
        return getString(KEY_NAME);
    }

    /**
     * Retrieves the active flag of the routine.
     *
     * @return the stored flag, or false if none is set.
     */
    public boolean isActive() {
        Boolean result = getBoolean(KEY_ACTIVE);
        // An unset flag reads as inactive.
        return result == null ? false : result;
    }

    /**
     * Builds the activity cache from the stored activities, keeping only those whose data
     * could be copied by the activity manager.
     */
    private void loadActivities() {
        // Without a stored "activities" array the cache is empty.
        Object[] activities = getArray(KEY_ACTIVITIES);
        ItemGroups tempList = new ItemGroups();
        ListEntry tempEntry;
        for (Object activity : activities != null ? activities : new Object[0]) {
            tempEntry = new ListEntry();
            tempEntry.mergeFrom((JSONObject) activity);
            // Activities the activity manager cannot copy are left out of the cache.
            if (ActivityManager.getInstance().copyActivityData(tempEntry)) {
                tempList.addItem(tempEntry);
            }
        }
        activityCache = tempList;
    }

    /**
     * Returns an icon identifier.
     */
    public int getIconIdentifier() {
        // Unboxed, so it throws when no icon identifier is stored.
        return getInteger(KEY_ICON_IDENTIFIER);
    }

    /**
     * Returns the existing activity list.  Builds it from the stored data if necessary.
     *
     * @return cached activities
     */
    public ItemGroups getActivities() {
        if (activityCache == null) {
            loadActivities();
        }
        return activityCache;
    }

    /**
     * Builds the scene member settings from the stored data and loads them into cache.
     */
    private void loadSceneMembers() {
        Object[] sceneMembers = getArray(KEY_SCENE_MEMBERS);
        DeviceSetting sett;

        // Without a stored "sceneMembers" array the list stays null.
        if (sceneMembers != null && sceneMemberList == null) {
            sceneMemberList = new ArrayList<>();
        }
        for (Object scene : sceneMembers != null ? sceneMembers : new Object[0]) {
            sett = new DeviceSetting();
            sett.mergeFrom((JSONObject) scene);
            sceneMemberList.add(sett);
        }

    }

    /**
     * Returns the cached scene member settings.  Builds them from the stored data if necessary.
     *
     * @return cached scene member settings
     */
    public List<DeviceSetting> getSceneMembers() {
        if (sceneMemberList == null) {
            loadSceneMembers();
        }
        return sceneMemberList;
    }

    /**
     * Parses the stored trigger activities and loads them into cache.
     */
    private void loadTriggers() {

        if (triggerCache == null) {
            triggerCache = new ArrayList<>();
        }

        // An unset count or a count of 0 skips reading "triggers",
        // and a nonzero count is not checked against the array size.
        if (getNumTriggers() != null && getNumTriggers() != 0) {
            Object[] trigList = getArray("triggers");
            ActivityModel tempAct;

            for (Object activity : trigList) {
                tempAct = ActivityBuilder.parseActivity((JSONObject) activity);
                triggerCache.add(tempAct);
            }
        }
    }

    /**
     * Returns the cached trigger activities.  Builds them from the stored data if necessary.
     *
     * @return cached trigger activities
     */
    public List<ActivityModel> getTriggers() {
        if (triggerCache == null) {
            loadTriggers();
        }
        return triggerCache;
    }

    /**
     * Returns the stored number of triggers.
     *
     * @return number of triggers
     */
    public Integer getNumTriggers() {
        return getInteger("numTriggers");
    }



    /**
     * Returns the unique identifier of the object
     */
    @Override
    public Integer getId() {
        return getInteger(KEY_ID);
    }

    /**
     * Compares the routine with the one provided by name.
     *
     * @param obj the entity compared to the current entity
     * @return {@code true} if the provided entity has the same name, {@code false} otherwise
     */
    @Override
    public boolean equals(Object obj) {
        // Routines compare by name only.
        return obj != null && obj instanceof Routine ? getName() != null && getName().equals(((Routine) obj).getName()) : false;
    }

    /**
     * Resets the activity cache so it can be properly refreshed in the case that the model is
     * re-used.
     */
    public void clearCaches(){
        // Only the activity cache is reset. Trigger and scene member caches are kept.
        activityCache= null;
    }

    /**
     * Allows side-loading activities into the object
     * @param activitiesList an in-memory list of activities for saving later
     *
     * */
    public void setActivities(LinkedList<ListEntry> activitiesList){
        // Replaces only the cache. The stored "activities" data is left untouched. Entries the
        // activity manager rejects are dropped.
        ItemGroups tempList = new ItemGroups();
        for (ListEntry resp : activitiesList){
            if (ActivityManager.getInstance().copyActivityData(resp)){
                tempList.addItem(resp);
            }
        }
        activityCache = tempList;
    }

    /**
     * Allows adding a trigger to Routine readonly cache.
     * @param newTrigger Must not be null.
     */
    public void addTrigger(ActivityModel newTrigger){
        // Stored triggers are loaded before the first added trigger so they are kept.
        if (triggerCache==null){
            loadTriggers();
            triggerCache.add(newTrigger);
        } else {
            triggerCache.add(newTrigger);
        }
    }

    /**
     * Sets the triggers for the scene.
     * @param triggers trigger activities
     */
    public void setTriggers(List<ActivityModel> triggers){
        // Keeps the caller's list by reference.
        triggerCache = triggers;
    }

    /**
     * Sets the existing list of scene members to the incoming list.
     * @param sceneMembers scene member settings
     */
    public void setSceneMembers(List<DeviceSetting> sceneMembers){
        sceneMemberList = sceneMembers;
    }

    /**
     * Appends the incoming list of scene members to the existing list.
     * @param sceneMembers scene member settings
     */
    public void addSceneMembers(List<DeviceSetting> sceneMembers){
        // Stored members are loaded before the list is created here.
        if (sceneMemberList==null){
            loadSceneMembers();
        }
        if (sceneMemberList==null){
            sceneMemberList = new ArrayList<>();
            sceneMemberList.addAll(sceneMembers);
        } else {
            int index = 0;
            for (DeviceSetting setting : sceneMembers){
                // A setting is skipped only when the list already contains it and its command id
                // matches the contained entry.
                if (sceneMemberList.contains(setting) &&
                        sceneMemberList.get(sceneMemberList.indexOf(setting)).toCommand().getInteger("id").equals(setting.toCommand().getInteger("id"))){
                    continue;
                } else {
                    sceneMemberList.add(setting);
                }
            }
        }
    }
}
