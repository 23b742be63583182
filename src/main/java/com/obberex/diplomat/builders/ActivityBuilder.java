/*
 * Turns activity JSON into an ActivityModel and drives the server requests that create, link and
 * delete an activity's scene, event, timer and notification. Each request runs as a
 * ConnectWaitTask whose outcome comes back through a MultiListener, so creation is a chain of
 * callbacks. createByType sends the request for the activity type, and createScene's
 * SceneCreateCallback stores the new scene id and calls createActivity. createActivity may add a
 * notification before saveSceneMembers pushes the device settings. The callbacks treat onStop as
 * success only when its first argument is true and its second is 0. Methods that start a task
 * return true once it is started, not when the server succeeds.
 */
package com.obberex.diplomat.builders;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.category.ScheduleCondition;
import com.obberex.diplomat.category.TriggerType;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.models.Condition;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.DeviceSetting;
import com.obberex.diplomat.models.DeviceType;
import com.obberex.diplomat.models.Scene;
import com.obberex.diplomat.models.Schedule;
import com.obberex.diplomat.models.Schedule2;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields; callbacks keep a reference to the builder so they can call the next step of a
 * chain on it.
 */
public class ActivityBuilder {

    /**
     * Builds a model from one activity object. A systemType of "Timer" or "Event" picks that
     * branch; any other value, including a missing one read as "", makes a button activity. The
     * model is always marked changed, so createActivity later skips notification creation for a
     * parsed model and goes straight to saveSceneMembers. Returns null when the event has more
     * than two conditions.
     */
    public static ActivityModel parseActivity(JSONObject jsonObject) {
        ActivityModel model = new ActivityModel();
        model.setName(jsonObject.optString("name"));
        String type = jsonObject.optString("systemType");
        model.setActivityId(jsonObject.optInt("id"));
        model.setNumModeIds(jsonObject.optInt("numModeIDs"));
        model.setModeIds(jsonObject.optJSONArray("modeIDs"));
        if (type.equals("Timer")) {
            model.setSystemType(TriggerType.timer);
            JSONArray timerArray = jsonObject.optJSONArray("timers");
            // Only the first timer in the array is used; any further entries are ignored.
            JSONObject timerObject = timerArray.optJSONObject(0);
            Schedule sched = new Schedule();
            sched.mergeFrom(timerObject);

            model.setTimer(sched);
        } else if (type.equals("Event")) {
            model.setSystemType(TriggerType.device);
            JSONArray eventArray = jsonObject.optJSONArray("events");
            JSONObject eventObject = eventArray.optJSONObject(0);
            // Only the first event object is read, and the event takes the activity's name rather
            // than a name from the event JSON.
            Schedule2 event = new Schedule2();
            event.put("id", eventObject.optInt("id"));
            event.setName(model.getName());
            event.setDaysActiveMask(eventObject.optInt("daysActiveMask"));
            event.setEnabled(eventObject.optBoolean("enabled"));
            event.loadConditions(eventObject.optJSONArray("conditions"));
            model.setEvent(event);


            // The same conditions already loaded into the event are read again here, to fill the
            // model's trigger device, sun time and device conditions.
            JSONArray conditionArray = eventObject.optJSONArray("conditions");
            // More than two conditions makes the whole parse return null, so callers must handle
            // null. Exactly two, for example one device condition and one condition with condType
            // 2, is accepted.
            if (conditionArray.length() > 2) {
                // problem
                DiplomatLog.logDebug("Diplo/AM/CAMFDT", "Peligro! There are more than 2 conditions?");
                return null;
            } else {
                for (int x = 0; x < conditionArray.length(); x++) {
                    JSONObject conditionObject = conditionArray.optJSONObject(x);
                    // The device case is tested first, so a condType equal to the Device ordinal
                    // never reaches the <= 3 branch. Any other condType above 3 is skipped without
                    // error.
                    if (conditionObject.optInt("condType") == ScheduleCondition.Device.ordinal()) {
                        // register the device id
                        // get the device here
                        Device d = (Device) DiplomatApplication.getInstance().getSession().getCurrentController().getDevice(conditionObject.optInt("trigDeviceID"));
                        if (d != null) {
                            model.setDevice(d);
                        }
                        // get the trigger type
                        DeviceType sunTime = new DeviceType();
                        sunTime.setId(conditionObject.optInt("trigReasonID"));
                        sunTime.setTypeString(conditionObject.optString("trigReasonString"));
                        model.setSunTime(sunTime);
                    } else if (conditionObject.optInt("condType") <= 3) {
                        // otherwise, set a schedule condition
                        Condition cdn = new Condition();
                        cdn.mergeFrom(conditionObject);
                        model.addDeviceCondition(cdn);
                    }
                }
            }
        } else { // button
            model.setSystemType(TriggerType.button);
        }
        /*
         * The parts that are the same across the board
         */
        model.setChanged(true);
        JSONArray sceneArray = jsonObject.optJSONArray("scenes");
        JSONObject sceneObject = sceneArray.optJSONObject(0);
        // Without a first scene object the model gets no scene, notification or members from this
        // JSON, but it is still returned.
        if (sceneObject != null) {
            Scene scene = new Scene();
            scene.put("id", sceneObject.optInt("id"));
            // The scene is named after the activity here; createByType later renames it with a
            // suffix for event and timer activities.
            scene.setName(model.getName());
            model.setScene(scene);

            // A missing numNotifications reads as 0 through optInt, so the model's notification is
            // then left untouched.
            if (sceneObject.optInt("numNotifications") != 0) {
                // only the first notification is read
                JSONArray notifArray = sceneObject.optJSONArray("notifications");
                JSONObject notifObject = notifArray.optJSONObject(0);
                // Only the first notification is used, and it is merged into the model's existing
                // notification object rather than replacing it.
                model.getNotification().mergeFrom(notifObject);
            }

            JSONArray memberArray = sceneObject.optJSONArray("sceneMembers");
            // Clearing first keeps members from an earlier fill of this model from being mixed
            // with the new ones.
            if (model.getSceneMembers() != null && model.getSceneMembers().size() > 0) {
                model.clearSceneMembers();
            }
            for (int x = 0; x < memberArray.length(); x++) {
                DeviceSetting ds = new DeviceSetting();
                ds.mergeFrom(memberArray.optJSONObject(x));
                model.addSceneMember(ds);
            }

        }
        return model;
    }

    /**
     * SceneCreateCallback calls this once the scene id is known. A notification is created first
     * only when it is valid, the model is unchanged and the notification has no id yet, as for a
     * brand-new activity with a new notification; NotificationCreatedCallback then runs
     * saveSceneMembers. In every other case members are saved right away.
     */
    public boolean createActivity(ActivityModel model, MultiListener listener) {

        boolean result = false;
        if (model.getNotification() != null && model.getNotification().isValid()) {
            if (!model.isChanged() && model.getNotification().getId() == null) {
                result = createNotification(model, new NotificationCreatedCallback(this, model, listener));
            } else {
                DiplomatLog.logDebug("Diplo/AMa/PSMFM", "this was an edit, so no need to create a notification");
                result = saveSceneMembers(model, listener);
            }
        } else {
            DiplomatLog.logDebug("Diplo/AMa/PSMFM", "either notification is null, or not valid for creation");
            result = saveSceneMembers(model, listener);
        }
        return result;
    }

    /**
     * Creates the scene, event or timer that belongs to the model's activity type.
     */
    public boolean createByType(ActivityModel model, MultiListener listener) {
        boolean result = false;
        // The model's scene must exist for all three types, because its name is set before
        // anything is sent. For an event named "Porch" the event keeps "Porch" and the scene
        // becomes "Porch_EventScene1". An unknown type returns false and the listener is never
        // called.
        if (model.getSystemType() == TriggerType.button) {
            model.getScene().setName(model.getName());
            result = createScene(model, listener);
        } else if (model.getSystemType() == TriggerType.device) {
            // otherwise its for an event
            model.getEvent().setName(model.getName());
            model.getScene().setName(model.getName() + "_EventScene1");
            result = createEvent(model, listener);
        } else if (model.getSystemType() == TriggerType.timer) {
            model.getTimer().setName(model.getName());
            model.getScene().setName(model.getName() + "_TimerScene1");
            result = createTimer(model, listener);
        } else {
            DiplomatLog.logDebug("Diplo/AMa/CAFM", "invalid model activity type");
        }
        return result;
    }

    /**
     * Includes the scene in the event. Both the event id and the scene id must be set; otherwise
     * it returns false and never calls the listener, so callers must act on the return value.
     */
    public boolean linkEventScene(ActivityModel model, MultiListener next) {
        boolean result = false;
        if (model != null && model.getEvent() != null && model.getEvent().getId() != null &&
                model.getScene() != null && model.getScene().getId() != null) {
            int eventId = model.getEvent().getId();
            int sceneId = model.getScene().getId();
            /* @formatter:off */
            ConnectWaitTask task = new ConnectWaitTask(
                    DiplomatApplication.getInstance(),
                    RequestFactory.createEventSceneIncludeRequest(eventId, sceneId),
                    new NullSafeRelay(this, next));
            task.execute();
            /* @formatter:on */
            result = true;
        }
        return result;
    }

    /**
     * Timer counterpart of linkEventScene; SceneHiddenCallback calls it as the last step of the
     * timer chain, passing the original listener.
     */
    public boolean linkTimerScene(ActivityModel model, MultiListener next) {
        boolean result = false;
        if (model != null && model.getTimer() != null && model.getTimer().getId() != null &&
                model.getScene() != null && model.getScene().getId() != null) {
            int timerId = model.getTimer().getId();
            int sceneId = model.getScene().getId();
            /* @formatter:off */
            ConnectWaitTask task = new ConnectWaitTask(
                    DiplomatApplication.getInstance(),
                    RequestFactory.createTimerSceneIncludeRequest(timerId, sceneId),
                    new PassthroughForwarder(this, next));
            task.execute();
            /* @formatter:on */
            result = true;
        }
        return result;
    }

    /**
     * Dispatches on system type. A null model or a model with no type returns false and leaves the
     * listener uncalled.
     */
    public boolean deleteActivity(ActivityModel model, MultiListener listener) {
        boolean result = false;
        if (model != null) {
            if (model.getSystemType() == TriggerType.button) {
                DiplomatLog.logDebug("Diplo/AMa/DAFM", "deleting a button activity");
                result = deleteScene(model, listener);
            } else if (model.getSystemType() == TriggerType.device) {
                result = deleteEvent(model, listener);
            } else if (model.getSystemType() == TriggerType.timer) {
                result = deleteTimer(model, listener);
            }
        }
        return result;
    }

    /**
     * Returns true only when the event reports a registered scene. The remove request built from
     * the event id is passed to removeDevice together with the model and listener.
     */
    private boolean deleteEvent(ActivityModel model, MultiListener listener) {
        if (model.getEvent().isRegisteredScene()) {
            Message2 message = RequestFactory.createEventRemoveRequest(model.getEvent().getId());
            removeDevice(message, model, listener);
            return true;
        }
        return false;
    }

    private void removeDevice(Message2 message, ActivityModel model, MultiListener listener) {
        // currently a no-op
    }

    /**
     * Sends the event add request only for a valid event; EventCreatedCallback receives this
     * builder, the model and the listener to continue the chain.
     */
    private boolean createEvent(ActivityModel model, MultiListener listener) {
        boolean result = false;
        if (model != null && model.getEvent() != null && model.getEvent().isValid()) {
            Schedule2 event = model.getEvent();
            ConnectWaitTask task = new ConnectWaitTask(DiplomatApplication.getInstance(),
                    RequestFactory.createEventAddRequest(event), new EventCreatedCallback(this, model, listener));
            task.execute();
            result = true;
        } else {
            DiplomatLog.logDebug("Diplo/AMa/CEFM", "invalid model for event creation!");
        }
        return result;
    }

    /**
     * Mirrors deleteEvent for a timer, keyed on whether the timer has an id rather than on a
     * registered scene.
     */
    private boolean deleteTimer(ActivityModel model, MultiListener listener) {
        if (model.getTimer().hasId()) {
            removeDevice(RequestFactory.createTimerRemoveRequest(model.getTimer().getId()), model, listener);
            return true;
        }
        return false;
    }

    /**
     * Sends the timer add request only for a valid timer; TimerCreatedCallback receives this
     * builder, the model and the listener.
     */
    private boolean createTimer(ActivityModel model, MultiListener listener) {
        boolean result = false;
        if (model != null && model.getTimer() != null && model.getTimer().isValid()) {
            Schedule timer = model.getTimer();
            /* @formatter:off */
            ConnectWaitTask task = new ConnectWaitTask(
                    DiplomatApplication.getInstance(),
                    RequestFactory.createTimerAddRequest(timer),
                    new TimerCreatedCallback(this, model, listener));
            task.execute();
            /* @formatter:on */
            result = true;
        } else {
            DiplomatLog.logDebug("Diplo/AMa/CSFM", "invalid model for timer creation!");
        }
        return result;
    }

    /**
     * Runs createScene with SceneCreatedCallback2 placed between the scene response and next.
     */
    final void createSceneAndNotify(ActivityModel model, MultiListener next) {
        createScene(model, new SceneCreatedCallback2(this, model, next));
    }

    /**
     * Sends every valid member of the model's scene in one request. The scene must already have an
     * id, since that id is unboxed into an int. The method always returns true, whatever happens
     * to the members.
     */
    final boolean saveSceneMembers(ActivityModel model, MultiListener listener) {
        // now we go ahead and try to add scene members
        int success = 0;
        ArrayList<DeviceSetting> members = model.getSceneMembers();
        JSONArray settingArray = new JSONArray();
        int sceneId = model.getScene().getId();
        for (DeviceSetting setting : members) {
            if (setting.isValid()) {
                // Each sent setting is stamped with the scene id; for scene 12 every member
                // carries "scene": 12.
                setting.put("scene", sceneId);
                settingArray.put(setting.toJsonObject());
                success++;
            } else {
                DiplomatLog.logDebug("Diplo/AM/SAM", "invalid member: " + setting.toString());
            }
        }

        if (success != members.size()) {
            DiplomatLog.logDebug("Diplo/AMa/SAM", "couldnt apply all scene members");
        }

        if (success > 0) {
            // The count sent is the number of valid members: with three members of which one is
            // invalid, two settings and a count of 2 go out.
            Message2 request = RequestFactory.createSceneSetMembersRequest(sceneId, success, settingArray);
            ConnectWaitTask task = new ConnectWaitTask(DiplomatApplication.getInstance(),
                    request, new NullSafeForwarder(this, listener));
            task.execute();
        } else {
            DiplomatLog.logDebug("Diplo/AMa/SAM", "there were no scene members? what at bro?");
            // With no valid member nothing is sent, and the listener is told success with code 0
            // at once, so the chain still completes.
            listener.onStop(true, 0);
        }
        return true;
    }

    /**
     * Sends a config mask request for the scene and lets SceneHideCallback pass the result on.
     * Without a scene id it returns false and the listener is not called.
     */
    final boolean hideScene(ActivityModel model, MultiListener listener) {
        boolean result = false;
        if (model != null && model.getScene() != null && model.getScene().getId() != null) {
            int sceneId = model.getScene().getId();
            /* @formatter:off */
            ConnectWaitTask task = new ConnectWaitTask(
                    DiplomatApplication.getInstance(),
                    RequestFactory.createSceneSetConfigMaskRequest(sceneId),
                    new SceneHideCallback(this, listener));
            task.execute();
            /* @formatter:on */
            result = true;
        } else {
            DiplomatLog.logDebug("Diplo/AMa/HSFM", "invalid model for scene hiding!");
        }
        return result;
    }

    /**
     * Deletes a button activity: its notification first, if there is one, and then its scene.
     */
    private boolean deleteScene(ActivityModel model, MultiListener listener) {
        boolean result = false;

        // first, if there's a notification handle it
        // and then delete its scene
        if (model.getNotification() != null && model.getNotification().getId() != null) {
            result = updateNotification(model, new NotificationDeleteCallback(this, model, listener));
        } else if (model.getScene().hasId()) {
            /* @formatter:off */
            ConnectWaitTask task = new ConnectWaitTask(
                    DiplomatApplication.getInstance(),
                    RequestFactory.createSceneRemoveRequest(model.getScene().getId()),
                    new SceneDeleteCallback(this, listener));
            task.execute();
            /* @formatter:on */
            result = true;
        }

        // False when neither a notification id nor a scene id exists; the listener is then not
        // called.
        return result;
    }

    /**
     * Sends a notification remove request for the notification's id, with ModelResetCallback
     * between the response and the listener. The id itself is not checked here; deleteScene calls
     * this only when the id is set.
     */
    public boolean updateNotification(ActivityModel model, MultiListener listener) {
        boolean result = false;
        if (model != null && model.getNotification() != null) {
            /* @formatter:off */
            ConnectWaitTask task = new ConnectWaitTask(
                    DiplomatApplication.getInstance(),
                    RequestFactory.createNotificationRemoveRequest(model.getNotification().getId()),
                    new ModelResetCallback(this, model, listener));
            task.execute();
            /* @formatter:on */
            result = true;
        }
        return result;
    }

    /**
     * Sends the whole notification in an update-all request, not just its id. The request is sent
     * only when the notification id is set.
     */
    public boolean deleteNotification(ActivityModel model, MultiListener listener) {
        boolean result = false;
        if (model != null && model.getNotification() != null && model.getNotification().getId() != null) {
            ConnectWaitTask task = new ConnectWaitTask(
                    DiplomatApplication.getInstance(),
                    RequestFactory.createNotificationUpdateAllRequest(model.getNotification()),
                    new GuardedPassthrough(this, listener));
            task.execute();
            result = true;
        }
        return result;
    }

    /**
     * Sends a notification add request. Validity is not checked here; createActivity checks it
     * before calling this. SceneNameIdCallback sits between the response and the listener.
     */
    public boolean createNotification(ActivityModel model, MultiListener listener) {
        boolean result = false;
        if (model != null && model.getNotification() != null) {
            ConnectWaitTask task = new ConnectWaitTask(
                    DiplomatApplication.getInstance(),
                    RequestFactory.createNotificationAddRequest(model.getNotification()),
                    new SceneNameIdCallback(this, model, listener));
            task.execute();
            result = true;
        }
        return result;
    }

    /**
     * Only the scene name and type are sent. Members follow later in saveSceneMembers, once
     * SceneCreateCallback has stored the new scene id.
     */
    final boolean createScene(ActivityModel model, MultiListener listener) {
        boolean result = false;
        if (model != null && model.getScene() != null && model.getScene().validate()) {
            Scene scene = model.getScene();
            ConnectWaitTask task = new ConnectWaitTask(
                    DiplomatApplication.getInstance(),
                    RequestFactory.createSceneAddRequest(scene.getName(), scene.getSceneType()),
                    new SceneCreateCallback(this, model, listener));
            task.execute();
            result = true;
        } else {
            DiplomatLog.logDebug("Diplo/AMa/CSFM", "invalid model for scene creation!");
        }
        return result;
    }

    /**
     * Sets the event's trigger device. Both the event id and the device id are required; otherwise
     * it returns false and the listener is not called.
     */
    public boolean setTriggerDevice(ActivityModel model, MultiListener listener) {
        boolean result = false;
        if (model != null && model.getEvent() != null && model.getEvent().getId() != null &&
                model.getDevice() != null && model.getDevice().getId() != null) {
            int eventId = model.getEvent().getId();
            int deviceId = model.getDevice().getId();
            /* @formatter:off */
            ConnectWaitTask task = new ConnectWaitTask(
                    DiplomatApplication.getInstance(),
                    RequestFactory.createEventSetTriggerDeviceRequest(eventId, deviceId),
                    new GuardedForwarder(this, listener));

            task.execute();
            result = true;
        } else {
            DiplomatLog.logDebug("Diplo/AMa/STDFM", "invalid model for setting trigger deivce!");
        }
        /* @formatter:on */
        return result;
    }

    /**
     * Sends the sun time id, which parseActivity fills from trigReasonID, as the event's trigger
     * reason.
     */
    public boolean setTriggerReason(ActivityModel model, MultiListener listener) {
        boolean result = false;
        if (model != null && model.getSunTime() != null && model.getSunTime().hasId() &&
                model.getEvent() != null && model.getEvent().getId() != null) {
            int eventId = model.getEvent().getId();
            int reasonId = model.getSunTime().getId();
            /* @formatter:off */
            ConnectWaitTask task = new ConnectWaitTask(
                    DiplomatApplication.getInstance(),
                    RequestFactory.createEventSetTriggerReasonRequest(eventId, reasonId),
                    new GuardedRelay(this, listener));
            task.execute();
            result = true;
        } else {
            DiplomatLog.logDebug("Diplo/AMa/STDFM", "invalid model for setting trigger reason!");
        }
        /* @formatter:on*/
        return result;
    }

    public boolean setEventTimeConditions(ActivityModel model, MultiListener listener) {
        boolean result = false;
        // The event id is copied into the time condition before the validity check, so the
        // condition already carries it when isValid runs.
        model.getTimeCondition().setEventID(model.getEvent().getId());
        if (model != null && model.getTimeCondition() != null && model.getTimeCondition().isValid()) {
            int eventId = model.getEvent().getId();
            // The condition type goes out as its enum ordinal.
            int timeType = model.getTimeCondition().getCondType().ordinal();
            /* @formatter:off */
            ConnectWaitTask task = new ConnectWaitTask(
                    DiplomatApplication.getInstance(),
                    RequestFactory.createEventSetTimeTypeRequest(eventId, timeType),
                    new ScheduleCheckCallback(this, model, listener));
            task.execute();
            result = true;
        } else {
            DiplomatLog.logDebug("Diplo/AMa/STDFM", "invalid model for setting event time conditions!");
        }
        /* @formatter:on */
        return result;
    }

    /**
     * Static, so no builder instance is needed. Requests the trigger reason list for an event and
     * hands the response to DeviceListParser, which reports to next.
     */
    public static void fetchTriggerReasons(int eventId, final TypedCallback<ArrayList<DeviceType>, Boolean> next) {
        /* @formatter:off */
        ConnectWaitTask task = new ConnectWaitTask(
                DiplomatApplication.getInstance(),
                RequestFactory.createEventTrigReasonListRequest(Integer.valueOf(eventId)),
                new DeviceListParser(next));
        task.execute();
        /* @formatter:on */
    }
}
