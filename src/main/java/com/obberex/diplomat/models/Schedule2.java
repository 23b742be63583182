package com.obberex.diplomat.models;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A schedule whose fields live in the generic data. Its conditions are kept in a separate list and
 * are written under "mConditionObjects" only when serialized.
 */
public class Schedule2 extends ListEntry {

    /*
     * List of conditions attached to this schedule.
     */
    private ArrayList<Condition> conditions = new ArrayList<>();


    /**
     * Returns the live list, so callers' changes affect this schedule.
     */
    public ArrayList<Condition> getConditions() {
        return conditions;
    }

    /**
     * Retrieves the id of the scene associated with the schedule.
     */
    public Integer getSceneId() {
        return getInteger("sceneId");
    }

    /**
     * Mask of week days when the schedule is active.
     */
    public Integer getDaysActiveMask() {
        return getInteger("daysActiveMask");
    }

    /**
     * Loads the list of condition objects from the provided array
     *
     * @param conditionObjects JSON array representing the list of Conditions
     */
    public void loadConditions(JSONArray conditionObjects) {

        // Appends to the current list without clearing it. A non-object entry becomes an empty
        // Condition, because mergeFrom only logs a null input.
        for (int i = 0; i < conditionObjects.length(); i++) {
            Condition newCond = new Condition();
            newCond.mergeFrom(conditionObjects.optJSONObject(i));
            conditions.add(newCond);
        }
    }

    /**
     * Populates the schedule's list of condition objects from the provided list
     *
     * @param conditionList temporary list to copy from
     */
    public void setConditions(ArrayList<Condition> conditionList) {
        // Keeps the caller's list by reference.
        conditions = conditionList;
    }


    /**
     * Saves the active days of the schedule by mask.
     */
    public void setDaysActiveMask(int daysActiveMask) {
        put("daysActiveMask", daysActiveMask);
    }

    /**
     * Sets the name
     */
    public void setName(String name) {
        put("name", name);
    }

    /**
     * Returns the enabled status of the routine.
     *
     * @return true if routine is active or null if unassigned.
     */
    public Boolean getEnabled() {
        return (Boolean) get("enabled");
    }

    /**
     * Sets the enabled status of the routine
     */
    public void setEnabled(boolean enabled) {
        put("enabled", enabled);
    }


    @Override
    public String toString() {
        if (getEnabled() == null) {
            return getName();
        } else {
            if (getEnabled()) {
                return String.format("%s - on", getName());
            } else {
                return String.format("%s - off", getName());
            }
        }
    }

    /**
     * Converts the current schedule to a json string for storage.
     *
     * @return json string including the condition objects
     */
    public String toJsonString() {
        // As a side effect, the serialized conditions stay in the data under "mConditionObjects".
        JSONArray conditionJsons = new JSONArray();
        for (Condition condition : conditions) {
            conditionJsons.put(condition.toJsonObject());
        }
        put("mConditionObjects", conditionJsons);
        return toJsonObject().toString();
    }

    /**
     * Loads this schedule from an input json string.
     *
     * @param data json string representing an object
     */
    public void loadFromJsonString(String data) {
        JSONObject tempObj;
        JSONArray conditions;
        ArrayList<Condition> conditionCons = new ArrayList<>();
        Condition tempCond;
        try {
            tempObj = new JSONObject(data);
            // A missing "mConditionObjects" array is read as an empty list of conditions.
            conditions = tempObj.optJSONArray("mConditionObjects");
            if (conditions == null) {
                conditions = new JSONArray();
            }
            for (int i = 0; i < conditions.length(); i++) {
                tempCond = new Condition();
                tempCond.mergeFrom(conditions.optJSONObject(i));
                conditionCons.add(tempCond);
            }
            // Removed before merging so the raw condition JSON is not kept in the generic data.
            tempObj.remove("mConditionObjects");
            mergeFrom(tempObj);
            if (this.conditions == null) {
                this.conditions = new ArrayList<>();
            }
            // The list is replaced only after the whole string has parsed. On a parse error both
            // data and conditions stay as they were.
            this.conditions = conditionCons;

        } catch (JSONException e) {
            DiplomatLog.logDebug("Diplo/ZE/UP", "couldnt convert to json to unparcel");
            e.printStackTrace();
        }

    }

    /**
     * Verifies the current schedule has a name and a day mask within seven bits.
     */
    public boolean isValid() {
        // Checking validity also defaults "enabled" to true when it is unset.
        if (getName() == null || getName().isEmpty()) {
            return false;
        } else {
            if (getEnabled() == null) {
                setEnabled(true);
            }

            Integer dayMask = getInteger("daysActiveMask");

            // (1 << 7) - 1 = 127 = 0b1111111, one bit for each of the seven days.
            if (dayMask != null && dayMask <= (1 << 7) - 1) {
                return true;
            }
            return false;
        }
    }

    /**
     * Checks whether a schedule with this id is registered on the current hub.
     */
    public boolean isRegisteredScene() {
        if (getId() == null) {
            return false;
        }

        // Needs a current hub. The lookup is made by this schedule's id in the hub's schedule
        // store.
        return DiplomatApplication.getInstance().getSession().getCurrentController().getActivityManager().getDeviceActivityById(getId()) != null;

    }
}
