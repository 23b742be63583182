/*
 * Holds one user-built automation: its name, trigger type, mode ids, trigger device, timer or
 * event schedule, scene members and an optional notification. It serializes that data three ways.
 * writeToParcel flattens it for Android parceling, turning nested models into JSON text. toJson
 * builds a payload with no id whose timer or event part depends on systemType. toDetailedJson
 * builds a fuller payload with the activity id and the event's conditions. Both JSON builders
 * share buildSceneJson. setName copies the name into the event, timer or scene chosen by
 * systemType, so the type must be set before the name for those copies to happen.
 */
package com.obberex.diplomat.builders;

import android.os.Parcel;
import android.os.Parcelable;

import com.obberex.diplomat.category.DeviceCategory2;
import com.obberex.diplomat.category.DeviceType;
import com.obberex.diplomat.category.ScheduleCondition;
import com.obberex.diplomat.category.SunEvent;
import com.obberex.diplomat.category.TriggerKind;
import com.obberex.diplomat.category.TriggerType;
import com.obberex.diplomat.models.Condition;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.DeviceSetting;
import com.obberex.diplomat.models.Notification;
import com.obberex.diplomat.models.Scene;
import com.obberex.diplomat.models.Schedule;
import com.obberex.diplomat.models.Schedule2;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityModel implements Parcelable {
    
    /**
     * Boxed so it can be null; the constructor starts it at null, toDetailedJson sends it as the
     * activity id and buildSceneJson reuses it as the scene id.
     */
    private Integer activityId;
    private String name;
    /**
     * Picks the branch taken in toJson, toDetailedJson, buildSceneJson, setName and
     * getActivityType; writeToParcel stores its ordinal, or -1 when it is null.
     */
    private TriggerType systemType;
    /**
     * Kept apart from modeIds.length: setModeIds does not update it, so callers set both.
     */
    private int numModeIds;
    private int[] modeIds;
    
    private Device device;
    /**
     * A plain flag carried through parceling; in this class only isChanged reads it.
     */
    private boolean changed;
    /**
     * Parceled as JSON text; getSunTime creates an empty one on first access.
     */
    private com.obberex.diplomat.models.DeviceType sunTime;
    
    private Scene scene;
    private Schedule timer;
    /**
     * Null until the first addSceneMember or getSceneMembers call creates it; writeToParcel writes
     * a count of 0 when it is null.
     */
    private ArrayList<DeviceSetting> sceneMembers;
    private Schedule2 event;
    private Notification notification;
    
    
    /**
     * Starts with empty timer, event, scene and notification objects so builders that dereference
     * them directly, such as buildSceneJson, can run on a new model; device, sunTime and scene
     * members stay null.
     */
    public ActivityModel() {
        activityId = null;
        changed = false;
        timer = new Schedule();
        event = new Schedule2();
        scene = new Scene();
        notification = new Notification();
    }
    
    
    @Override public int describeContents() { return 0; }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field order here is the parcel layout, and a Parcel must be read back in exactly this
        // sequence; a null type becomes -1 in place of an ordinal.
        out.writeInt(systemType != null ? systemType.ordinal() : -1);
        out.writeByte((byte) (changed ? 1 : 0));
        // A null name is written as an empty string.
        out.writeString(name != null ? name : "");
        // The id may be null; the mode ids go as their count and then the array (null allowed).
        out.writeValue(activityId);
        out.writeInt(numModeIds);
        out.writeIntArray(modeIds);
        // Nested models travel as JSON text, with an empty string standing for null; the event
        // uses its own toJsonString in place of toJsonObject.
        out.writeString(device != null ? device.toJsonObject().toString() : "");
        out.writeString(sunTime != null ? sunTime.toJsonObject().toString() : "");
        out.writeString(scene != null ? scene.toJsonObject().toString() : "");
        out.writeString(timer != null ? timer.toJsonObject().toString() : "");
        out.writeString(notification != null ? notification.toJsonObject().toString() : "");
        out.writeString(event != null ? event.toJsonString() : "");
        // Members go as a count followed by a string array of their JSON; with no list only the
        // count 0 is written and no array follows, so a reader has to check the count first.
        if (sceneMembers != null) {
            String[] writeableSceneMembers = new String[sceneMembers.size()];
            for (int i = 0; i < writeableSceneMembers.length; i++) {
                writeableSceneMembers[i] = sceneMembers.get(i).toJsonObject().toString();
            }
            out.writeInt(writeableSceneMembers.length);
            out.writeStringArray(writeableSceneMembers);
        } else {
            out.writeInt(0);
        }
    }
    
    public static final Parcelable.Creator<ActivityModel> CREATOR = new ActivityModelCreator();
    
    
    /**
     * Builds the payload with no activity id: name and mode ids, then timers or events by
     * systemType, then exactly one scene. For example a timer model gives systemType "Timer",
     * numTimers 1, numEvents 0 and a one-element timers array. A JSONException stops the filling
     * and the partly built object is still returned.
     */
    public JSONObject toJson() {
        JSONObject model = new JSONObject();
        try {
            model.putOpt("name", getName());
            model.putOpt("numModeIDs", getNumModeIds());
            model.putOpt("modeIDs", buildModeIdsJson());
            // A type value not listed in these cases adds no systemType, timer or event keys.
            switch (getSystemType()) {
                case button:
                    model.putOpt("systemType", "Scene");
                    model.putOpt("numTimers", 0);
                    model.putOpt("numEvents", 0);
                    model.putOpt("timers", new JSONArray());
                    model.putOpt("events", new JSONArray());
                    break;
                case device:
                    model.putOpt("systemType", "Event");
                    model.putOpt("numTimers", 0);
                    model.putOpt("numEvents", 1);
                    model.putOpt("timers", new JSONArray());
                    model.putOpt("events", buildDeviceEventJson());
                    break;
                case timer:
                    model.putOpt("systemType", "Timer");
                    model.putOpt("numTimers", 1);
                    model.putOpt("numEvents", 0);
                    model.putOpt("events", new JSONArray());
                    model.putOpt("timers", buildTimerJson());
                    break;
            }
            model.putOpt("numScenes", 1);
            model.putOpt("scenes", buildSceneJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }
    
    /**
     * Takes the array as an argument, for example {3, 7} gives [{"id":3},{"id":7}]; a null array
     * gives an empty JSON array, and on a JSON failure the error is logged and the entries built
     * so far are returned.
     */
    public JSONArray modeIdsToJson(int[] ids) {
        JSONArray modeIds = new JSONArray();
        try {
            if (ids != null) {
                for (int i: ids) {
                    JSONObject id = new JSONObject();
                    id.putOpt("id", i);
                    modeIds.put(id);
                }
            }
        } catch (JSONException e) {
            DiplomatLog.logDebug("Diplo/builders/AM/CTJA", e.toString());
        }
        return modeIds;
    }
    
    /**
     * Events are filled only for the device type and timers only for the timer type. Each count
     * field except numModeIDs is taken from the length of the array written beside it, so a count
     * and its array agree. A JSONException leaves a partial object that is still returned.
     */
    public JSONObject toDetailedJson() {
        JSONObject activity = new JSONObject();
        try {
            activity.putOpt("id", getActivityId());
            activity.putOpt("name", getName());
            activity.putOpt("systemType", getSystemType().getLabel());
            // 0 mode ids is sent as -1
            activity.putOpt("numModeIDs", getNumModeIds() == 0 ? -1 : getNumModeIds());
            activity.putOpt("modeIDs", modeIdsToJson(getModeIds()));
            if (getSystemType() == TriggerType.device) {
                JSONArray eventArray = buildEventsJson();
                activity.putOpt("numEvents", eventArray.length());
                activity.putOpt("events", eventArray);
            } else {
                activity.putOpt("numEvents", 0);
                activity.putOpt("events", new JSONArray());
            }
            JSONArray sceneArray = buildScenesJson();
            activity.putOpt("numScenes", sceneArray.length());
            activity.putOpt("scenes", sceneArray);
            if(getSystemType() == TriggerType.timer) {
                JSONArray timerArray = buildTimersJson();
                activity.putOpt("numTimers", timerArray.length());
                activity.putOpt("timers", timerArray);
            } else {
                activity.putOpt("numTimers", 0);
                activity.putOpt("timers", new JSONArray());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return activity;
    }
    
    /**
     * Turns each mode id into an object holding it under "id". Exceptions pass to the caller, so
     * the catch in toJson handles them.
     */
    private JSONArray buildModeIdsJson() throws JSONException {
        JSONArray modeIds = new JSONArray();
        if (getModeIds() != null) {
            for (int i: getModeIds()) {
                JSONObject modeId = new JSONObject();
                modeId.putOpt("id", i);
                modeIds.put(modeId);
            }
        }
        return modeIds;
    }
    
    /**
     * Delegates to buildTimerJson, so both payloads describe the timer the same way.
     */
    private JSONArray buildTimersJson() {
        return buildTimerJson();
    }
    
    /**
     * Gives a one-element array, or an empty array when the field is null; the check reads the
     * field and not getTimer, which would create a timer. If a put fails the partly filled object
     * is still added.
     */
    private JSONArray buildTimerJson() {
        JSONArray timerArray = new JSONArray();
        if (timer != null) {
            JSONObject timerJson = new JSONObject();
            try {
                timerJson.putOpt("id", getTimer().getId());
                timerJson.putOpt("startTime", getTimer().getStartTime());
                // A missing enabled flag counts as enabled, so such a timer is sent as active.
                Boolean enabled = getTimer().getBoolean("enabled");
                timerJson.putOpt("enabled", enabled == null ? true : enabled.booleanValue());
                timerJson.putOpt("randomized", getTimer().isRandomized());
                timerJson.putOpt("daysActiveMask", getTimer().getDaysActiveMask());
                timerJson.putOpt("ord", getTimer().getInteger("ord"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            timerArray.put(timerJson);
        }
        return timerArray;
    }
    
    /**
     * Wraps this model's single event and its conditions in a one-element array; if any put fails,
     * the array stays empty because adding the event is the last step inside the try.
     */
    private JSONArray buildEventsJson() {
        JSONArray eventArray = new JSONArray();
        JSONObject event = new JSONObject();
        try {
            // A new event has no id, so JSON null is written to keep the key; putOpt with a Java
            // null would leave the key out.
            if (getEvent().getId() == null) {
                event.putOpt("id", JSONObject.NULL);
            } else {
                event.putOpt("id", getEvent().getId());
            }
            event.putOpt("enabled", getEvent().getEnabled());
            event.putOpt("daysActiveMask", getEvent().getDaysActiveMask());
            event.putOpt("numCondsInEvent", getEvent().getConditions().size());
            event.putOpt("conditions", buildConditionsJson());
            eventArray.put(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return eventArray;
    }
    
    /**
     * Condition types with an ordinal of 3 or less are written with id and eventId set to 0, plus
     * their times and type. The Device type also carries the trigger device and reason. A
     * condition of any other type is added with only its start and end times.
     */
    private JSONArray buildConditionsJson() throws JSONException {
        JSONArray conditionArray = new JSONArray();
        for (Condition con : getEvent().getConditions()) {
            JSONObject condition = new JSONObject();
            condition.putOpt("timeStart", con.getTimeStart());
            condition.putOpt("timeEnd", con.getTimeEnd());
            if (con.getCondType().ordinal() <= 3) {
                condition.putOpt("id", 0);
                condition.putOpt("eventId", 0);
                condition.putOpt("condType", con.getCondType().ordinal());
            } else if (con.getCondType().equals(ScheduleCondition.Device)) {
                condition.putOpt("id", con.get("trigDeviceID"));
                condition.putOpt("condType", con.getCondType().ordinal());
                // The event id is null for an event without one, so JSON null keeps the key
                // present.
                condition.putOpt("eventId", getEvent().getId() == null ? JSONObject.NULL : getEvent().getId());
                condition.putOpt("trigReasonID", con.get("trigReasonID"));
                condition.putOpt("trigDeviceID", con.get("trigDeviceID"));
            }
            conditionArray.put(condition);
        }
        return conditionArray;
    }
    
    /**
     * Builds the toJson event from the device condition, not from the whole condition list.
     * getDeviceCondition must find a Device condition and the device must be set, since both are
     * dereferenced. The time condition is skipped when the device's deviceType equals the core
     * controller ordinal. Unlike buildEventsJson, the event is added even when a put failed.
     */
    private JSONArray buildDeviceEventJson() {
        JSONArray eventArray = new JSONArray();
        JSONObject event = new JSONObject();
        JSONObject triggerDevice = new JSONObject();
        try {
            event.putOpt("enabled", true);
            event.putOpt("daysActiveMask", getEvent().getDaysActiveMask());
            triggerDevice.putOpt("deviceID", getDeviceCondition().getTrigDeviceID());
            triggerDevice.putOpt("reasonID", getDeviceCondition().getTrigReasonID());
            event.putOpt("triggerDevice", triggerDevice);
            if(getDevice().getInteger("deviceType") != DeviceType.ObberexCoreController.ordinal()) {
                event.putOpt("timeCondition", getTimeCondition().toJsonObject());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        eventArray.put(event);
        return eventArray;
    }
    
    private JSONArray buildScenesJson() {
        return buildSceneJson();
    }
    
    /**
     * Builds the one scene of the activity; its id mirrors the activity id. Device and timer
     * activities get fixed scene names, and button activities use the activity name.
     * numSceneMembers counts every member, while only members whose isValid is true go into
     * sceneMembers, each marked include; the others are only logged.
     */
    private JSONArray buildSceneJson() {
        JSONArray sceneArray = new JSONArray();
        JSONObject sceneObject = new JSONObject();
        try {
            sceneObject.putOpt("id", getActivityId());
            if (getSystemType() == TriggerType.device) {
                sceneObject.putOpt("name", "Event_Scene1");
            } else if (getSystemType() == TriggerType.timer) {
                sceneObject.putOpt("name", "Timer_Scene1");
            } else {
                sceneObject.putOpt("name", getName());
            }
            sceneObject.putOpt("configMask", scene.getInteger("configMask"));
            sceneObject.putOpt("numSceneMembers", getSceneMembers().size());
            JSONArray contextClusters = new JSONArray();
            for (DeviceSetting ds : getSceneMembers()) {
                if (ds.isValid()) {
                    JSONObject cc = ds.toJsonObject();
                    cc.putOpt("include", true);
                    contextClusters.put(cc);
                    continue;
                }
                DiplomatLog.logDebug("Diplo/GSFCT/SAM", "invalid member: " + ds.toString());
            }
            sceneObject.putOpt("sceneMembers", contextClusters);
            
            // A notification is sent only when isValid is true. It carries its appLink metadata,
            // its user ids and a name made of "n" and a random number, so each build produces a
            // new name.
            if (getNotification().isValid()) {
                JSONObject meta_data = new JSONObject();
                meta_data.put("appLink", getNotification().getMetaData().getString("appLink"));
                sceneObject.putOpt("numNotifications", 1);
                JSONArray notificationsList = new JSONArray();
                JSONObject notification = new JSONObject();
                notification.putOpt("name", "n" + String.valueOf(Math.abs(new Random().nextInt())));
                notification.putOpt("id", null);
                notification.putOpt("metaData", meta_data);
                notification.putOpt("type", getNotification().getType());
                notification.putOpt("message", getNotification().getMessage());
                notification.putOpt("numUsers", getNotification().getUserIds().length());
                notification.putOpt("usersIDs", getNotification().getUserIds());
                notificationsList.put(notification);
                sceneObject.putOpt("notifications", notificationsList);
            } else {
                sceneObject.putOpt("numNotifications", 0);
                sceneObject.putOpt("notifications", new JSONArray());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sceneArray.put(sceneObject);
        return sceneArray;
    }
    
    
    
    public void setNumModeIds(int numModeIds) {
        this.numModeIds = numModeIds;
    }
    
    /**
     * Replaces modeIds with one entry per JSON element, read from that element's "id"; optInt
     * yields 0 when "id" is absent. numModeIds keeps its old value.
     */
    public void setModeIds(JSONArray jModeIds) {
        modeIds = new int[jModeIds.length()];
        for (int i = 0; i < jModeIds.length(); i++) {
            JSONObject id = jModeIds.optJSONObject(i);
            modeIds[i] = id.optInt("id");
        }
    }
    
    public int getNumModeIds() {
        return numModeIds;
    }
    
    public int[] getModeIds() {
        return modeIds;
    }
    
    /**
     * Maps the stored TriggerType to the finer TriggerKind and returns null when no type is set;
     * the device case depends on the category and deviceType of the trigger device.
     */
    public TriggerKind getActivityType() {
        TriggerKind t = null;
        if (systemType != null) {
            switch (systemType) {
                case button: t = TriggerKind.button;
                    break;
                case device: 
                    // a core or sunrise/sunset controller acts as a timer trigger
                    if (device != null && 
                    	(device.getCategoryID() == DeviceCategory2.Controller.ordinal()) && 
                    	(device.getInteger("deviceType") == DeviceType.ObberexCoreController.ordinal() || 
                    	device.getInteger("deviceType") == DeviceType.DeviceSunriseSunsetService.ordinal())) 
                    	t = TriggerKind.timer_device;
                    else t = TriggerKind.device;
                    break;
                case timer: t = TriggerKind.timer;
                    break;
            }
        }
        return t;
    }
    
    public void setActivityId(Integer activityId) {
        this.activityId = activityId;
    }
    
    /**
     * Copies the name into the sub-objects for the current type. A device activity names its event
     * after it and its scene with "_EventScene1" appended, so "Porch" gives "Porch_EventScene1"; a
     * timer activity uses "_TimerScene1". With no type set only this field changes.
     */
    public void setName(String name) {
        this.name = name;
        if (TriggerType.device.equals(getSystemType())) {
            if (event != null) event.setName(name);
            if (scene != null) scene.setName(name + "_EventScene1");
        } else if (TriggerType.timer.equals(getSystemType())) {
            if (timer != null) timer.setName(name);
            if (scene != null) scene.setName(name + "_TimerScene1");
        } else if (TriggerType.button.equals(getSystemType())) {
            if (scene != null) scene.setName(name);
        }
    }
    
    public void setSystemType(TriggerType systemType) {
        this.systemType = systemType;
    }
    
    public void setDevice(Device device) {
        this.device = device;
    }
    
    /**
     * Replaces the event's condition list with the new time condition, followed by the first
     * earlier non-Device condition if one exists. Any Device condition is no longer in the list
     * afterwards.
     */
    public void addTimeCondition(Condition timeCond) {
        ArrayList<Condition> conditions = new ArrayList<>();
        conditions.add(timeCond);
        if (this.getTimeCondition() != null) {
            conditions.add(this.getTimeCondition());
        }
        this.getEvent().setConditions(conditions);
    }
    
    /**
     * Mirrors addTimeCondition: the result is the new device condition plus the first earlier
     * Device condition, and time conditions are no longer in the list.
     */
    public void addDeviceCondition(Condition devCond) {
        ArrayList<Condition> conditions = new ArrayList<>();
        conditions.add(devCond);
        if (this.getDeviceCondition() != null) {
            conditions.add(this.getDeviceCondition());
        }
        this.getEvent().setConditions(conditions);
    }
    
    public void setSunTime(com.obberex.diplomat.models.DeviceType sunTime) {
        this.sunTime = sunTime;
    }
    
    public void setScene(Scene scene) {
        this.scene = scene;
    }
    
    public void setEvent(Schedule2 event) {
        this.event = event;
    }
    
    public void setTimer(Schedule timer) {
        this.timer = timer;
    }
    
    public void setNotification(Notification notification) {
        this.notification = notification;
    }
    /**
     * Creates the list on first use; the same setting may be added more than once.
     */
    public void addSceneMember(DeviceSetting setting) {
        if(sceneMembers == null) this.sceneMembers = new ArrayList<>();
        sceneMembers.add(setting);
    }
    
    /**
     * Empties the list in place without replacing it, so a list obtained from getSceneMembers sees
     * the change.
     */
    public void clearSceneMembers() {
        if (this.sceneMembers != null) {
            this.sceneMembers.clear();
        }
    }
    
    public void setChanged(boolean changed) {
        this.changed = changed;
    }
    
    public String getName() {
        return name;
    }
    
    public Integer getActivityId() {
        return this.activityId;
    }
    
    public TriggerType getSystemType() {
        return systemType;
    }
    
    public Device getDevice() {
        return device;
    }
    
    /**
     * Creates an empty event if setEvent(null) cleared it, so the condition lookups and builders
     * always get an object.
     */
    public Schedule2 getEvent() {
        if (event == null) {
            event = new Schedule2();
        }
        return event;
    }
    
    /**
     * Returns the first condition of type Device, or null when the list has none.
     */
    public Condition getDeviceCondition() {
        for (Condition cond : getEvent().getConditions()) {
            if (cond.getCondType() == ScheduleCondition.Device) {
                return cond;
            }
        }
        return null;
    }
    
    /**
     * Treats any non-Device condition as the time condition and returns the first such one, or
     * null.
     */
    public Condition getTimeCondition() {
        for (Condition cond : getEvent().getConditions()) {
            if (cond.getCondType() != ScheduleCondition.Device) {
                return cond;
            }
        }
        return null;
    }
    
    public com.obberex.diplomat.models.DeviceType getSunTime() {
        if (sunTime == null) {
            sunTime = new com.obberex.diplomat.models.DeviceType();
        }
        return sunTime;
    }
    
    /**
     * Sunrise uses id 1 and sunset id 2; each call builds a new object and leaves the sunTime
     * field untouched.
     */
    public com.obberex.diplomat.models.DeviceType getSunriseTime() {
        return createSunTime(true, 1);
    }
    
    public com.obberex.diplomat.models.DeviceType getSunsetTime() {
        return createSunTime(false, 2);
    }
    
    /**
     * Sets the id, the offset taken from SunEvent and a readable phrase such as "when the Sun
     * sets".
     */
    public com.obberex.diplomat.models.DeviceType createSunTime(boolean rises, int id) {
        com.obberex.diplomat.models.DeviceType sun = new com.obberex.diplomat.models.DeviceType();
        sun.setId(id);
        sun.setType(rises ? SunEvent.sunrise.getOffset() : SunEvent.sunset.getOffset());
        sun.setTypeString("when the Sun " + (rises ? "rises" : "sets"));
        return sun;
    }
    
    public Scene getScene() {
        return scene;
    }
    
    /**
     * Creates an empty timer if setTimer(null) cleared it.
     */
    public Schedule getTimer() {
        if (timer == null) {
            timer = new Schedule();
        }
        return timer;
    }
    
    /**
     * Creates the list on first access and returns the field itself, so callers can add to or
     * iterate it directly.
     */
    public ArrayList<DeviceSetting> getSceneMembers() {
        if(sceneMembers == null) {
            sceneMembers = new ArrayList<>();
        }
        return sceneMembers;
    }
    
    /**
     * Removes the first element equal to setting; with no list, or no such element, nothing
     * changes.
     */
    public void removeSceneMember(DeviceSetting setting) {
        if (sceneMembers != null) {
            sceneMembers.remove(setting);
        }
    }
    
    /**
     * Unlike the event and timer getters, this does not create an object, so it returns null after
     * setNotification(null).
     */
    public Notification getNotification() {
        return notification;
    }
    
    public boolean isChanged() {
        return changed;
    }
    
}
