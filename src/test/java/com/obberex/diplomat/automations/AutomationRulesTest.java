/*
 * Checks the model rules the automation screens use, with no hub and no signed-in app. It covers
 * which conditions are valid, seven-bit day masks, minutes as times of day, and how an activity's
 * trigger kind follows its system type and device. It also covers notification flag bits and
 * message limits, and how an ActivityModel goes to JSON, comes back through
 * ActivityBuilder.parseActivity and survives a Parcel. Each case builds its objects fresh, so
 * cases share no state; only the device helper at the end is shared.
 */
package com.obberex.diplomat.automations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.obberex.diplomat.builders.ActivityBuilder;
import com.obberex.diplomat.builders.ActivityModel;
import com.obberex.diplomat.category.DeviceType;
import com.obberex.diplomat.category.ScheduleCondition;
import com.obberex.diplomat.category.TriggerKind;
import com.obberex.diplomat.category.TriggerType;
import com.obberex.diplomat.models.Condition;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.DeviceSetting;
import com.obberex.diplomat.models.Notification;
import com.obberex.diplomat.models.Schedule;
import com.obberex.diplomat.models.Schedule2;
import com.obberex.diplomat.models.User;
import com.obberex.diplomat.views.DayPickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import lib.zonoff.diplomat.accessories.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the automation screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class AutomationRulesTest {

    @Test
    public void conditionValidityFollowsItsType() {
        // A BeforeATime condition needs both an event id and a start time inside the day: 600 with
        // event 3 passes, while 1441 and -1 fail.
        Condition condition = new Condition();
        condition.setCondType(ScheduleCondition.BeforeATime);
        condition.setTimeStart(600);
        assertFalse("no event", condition.isValid());
        condition.setEventID(3);
        assertTrue(condition.isValid());
        condition.setTimeStart(1441);
        assertFalse("past midnight", condition.isValid());
        condition.setTimeStart(-1);
        assertFalse(condition.isValid());

        // The same object is reused, so the event id and start time set above carry over into the
        // BetweenTimes checks; only the end time is missing until 360 is set.
        condition.setCondType(ScheduleCondition.BetweenTimes);
        condition.setTimeStart(1320);
        assertFalse("no end", condition.isValid());
        condition.setTimeEnd(360);
        // 1320 is 22:00 and 360 is 06:00, so an end earlier than the start is accepted as a span
        // across midnight.
        assertTrue("across midnight", condition.isValid());

        condition.setCondType(ScheduleCondition.AnyTime);
        // AnyTime is valid even with no start time at all.
        condition.setTimeStart(null);
        assertTrue(condition.isValid());

        // trigger fields are kept only on a device condition
        condition.setTrigDeviceID(5);
        // Setting a trigger device while the type is AnyTime leaves the getter null, so the type
        // must be switched to Device before the trigger fields stick.
        assertNull(condition.getTrigDeviceID());
        condition.setCondType(ScheduleCondition.Device);
        condition.setTrigDeviceID(5);
        condition.setTrigReasonID(2);
        assertEquals(Integer.valueOf(5), condition.getTrigDeviceID());
        assertEquals(Integer.valueOf(2), condition.getTrigReasonID());
    }

    @Test
    public void dayMasksHoldOneBitADay() {
        DayPickerView days = new DayPickerView(RuntimeEnvironment.getApplication());
        // 31 sets the five lowest bits; 1 | 64 sets the lowest and the seventh bit, giving 65.
        days.setDaysSelected(31);
        assertEquals(31, days.getDaysSelected());
        days.setDaysSelected(1 | 64);
        assertEquals(65, days.getDaysSelected());
        // 255 has eight bits set; the eighth is dropped, leaving 127, all seven days.
        days.setDaysSelected(255);
        assertEquals("seven days only", 127, days.getDaysSelected());

        Schedule timer = new Schedule();
        timer.setStartTime(420);
        timer.setDaysActiveMask(127);
        assertTrue(timer.isValid());
        // 128 is the eighth bit alone, which is no day, so the timer is invalid. An event schedule
        // accepts 0 (no days at all) yet still refuses 128.
        timer.setDaysActiveMask(128);
        assertFalse(timer.isValid());
        Schedule2 event = new Schedule2();
        event.setName("Door");
        event.setDaysActiveMask(128);
        assertFalse(event.isValid());
        event.setDaysActiveMask(0);
        assertTrue(event.isValid());
    }

    @Test
    public void minutesBecomeTimesOfDay() {
        // 12 * 60 + 5 = 725 minutes maps to 12:05, and 1439, the last minute of the day, maps to
        // 23:59.
        Calendar noonFive = AppUtils.minutesToCalendar(12 * 60 + 5);
        assertEquals(12, noonFive.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, noonFive.get(Calendar.MINUTE));
        Calendar last = AppUtils.minutesToCalendar(1439);
        assertEquals(23, last.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, last.get(Calendar.MINUTE));
        assertEquals(0, AppUtils.minutesToCalendar(0).get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void sunTriggersComeFromTheSunriseService() {
        ActivityModel model = new ActivityModel();
        // A fresh model already holds sun triggers with types 56 and 57 for sunrise and sunset. It
        // has no trigger kind until a system type is set.
        assertEquals(Integer.valueOf(56), model.getSunriseTime().getType());
        assertEquals(Integer.valueOf(1), model.getSunriseTime().getId());
        assertEquals(Integer.valueOf(57), model.getSunsetTime().getType());
        assertEquals("when the Sun sets", model.getSunsetTime().getTypeString());

        assertNull(model.getActivityType());
        model.setSystemType(TriggerType.timer);
        assertEquals(TriggerKind.timer, model.getActivityType());
        // With a device system type, the kind depends on the device. A switch gives device, and a
        // sunrise/sunset service or core controller in category 8 gives timer_device. The same
        // service type in category 2 falls back to device.
        model.setSystemType(TriggerType.device);
        model.setDevice(device(DeviceType.SwitchBin, 7));
        assertEquals(TriggerKind.device, model.getActivityType());
        model.setDevice(device(DeviceType.DeviceSunriseSunsetService, 8));
        assertEquals(TriggerKind.timer_device, model.getActivityType());
        model.setDevice(device(DeviceType.ObberexCoreController, 8));
        assertEquals(TriggerKind.timer_device, model.getActivityType());
        model.setDevice(device(DeviceType.DeviceSunriseSunsetService, 2));
        assertEquals("not a controller", TriggerKind.device, model.getActivityType());
        model.setSystemType(TriggerType.button);
        assertEquals(TriggerKind.button, model.getActivityType());
    }

    @Test
    public void notificationTypeBitsAndMessage() {
        Notification notification = new Notification();
        // The two flags map to type bits: flag two alone gives 4, both flags give 5, and flag one
        // alone gives 1.
        assertFalse(notification.isFlagOne());
        notification.setFlagTwo(true);
        assertEquals(Integer.valueOf(4), notification.getType());
        notification.setFlagOne(true);
        assertEquals(Integer.valueOf(5), notification.getType());
        assertTrue(notification.isFlagTwo());
        notification.setFlagTwo(false);
        assertEquals(Integer.valueOf(1), notification.getType());
        // 9 sets the 8 and 1 bits; clearing flag one would leave 8, yet the type reads 0, so only
        // the two flag bits are kept.
        notification.setType(9);
        notification.setFlagOne(false);
        assertEquals("bits above 2 dropped", Integer.valueOf(0), notification.getType());

        char[] longMessage = new char[150];
        Arrays.fill(longMessage, 'a');
        // A 150-character message is cut to 140. A notification with no user list is invalid until
        // a list is set, even an empty one.
        notification.setMessage(new String(longMessage));
        assertEquals(140, notification.getMessage().length());
        assertFalse("no users yet", notification.isValid());
        notification.setUsers(new ArrayList<User>());
        assertTrue(notification.isValid());
    }

    @Test
    public void activityJsonCarriesWhatTheHubNeeds() throws Exception {
        ActivityModel timer = new ActivityModel();
        timer.setSystemType(TriggerType.timer);
        timer.setName("Dinner");
        timer.getTimer().setStartTime(1185);
        timer.getTimer().setDaysActiveMask(63);
        timer.getTimer().setRandomized(true);
        // modeIdsToJson turns the ids 4 and 7 into the JSON that setModeIds stores. The count is
        // set separately, and it is what the parsed model and the parcel report.
        timer.setModeIds(timer.modeIdsToJson(new int[] {4, 7}));
        timer.setNumModeIds(2);
        DeviceSetting member = new DeviceSetting();
        // The member is built from hub-style JSON so toJson has a scene member to send, with
        // include set.
        member.mergeFrom(new JSONObject("{\"id\":3,\"settingType\":5,\"deviceType\":7,\"setValue\":true,\"value\":0,"
                + "\"deviceStateDoc\":{\"state\":{\"powerState\":\"on\"}}}"));
        timer.addSceneMember(member);

        // toJson is the create form. It carries one enabled timer at 1185 (19:45) and a scene
        // named Timer_Scene1. numNotifications is 0 because an invalid notification is not sent.
        JSONObject created = timer.toJson();
        assertEquals("Timer", created.getString("systemType"));
        assertEquals(1, created.getInt("numTimers"));
        assertEquals(1185, created.getJSONArray("timers").getJSONObject(0).getInt("startTime"));
        assertTrue(created.getJSONArray("timers").getJSONObject(0).getBoolean("enabled"));
        JSONObject scene = created.getJSONArray("scenes").getJSONObject(0);
        assertEquals("Timer_Scene1", scene.getString("name"));
        assertTrue(scene.getJSONArray("sceneMembers").getJSONObject(0).getBoolean("include"));
        assertEquals("invalid notification left out", 0, scene.getInt("numNotifications"));
        assertEquals(4, created.getJSONArray("modeIDs").getJSONObject(0).getInt("id"));

        // toDetailedJson is the update form: after setActivityId(12), both the activity and its
        // scene carry id 12. Parsing it back restores the trigger, name, timer, scene, member and
        // mode count.
        timer.setActivityId(12);
        JSONObject details = timer.toDetailedJson();
        assertEquals(12, details.getInt("id"));
        assertEquals(12, details.getJSONArray("scenes").getJSONObject(0).getInt("id"));
        ActivityModel parsed = ActivityBuilder.parseActivity(details);
        assertEquals(TriggerType.timer, parsed.getSystemType());
        assertEquals("Dinner", parsed.getName());
        assertEquals(Integer.valueOf(1185), parsed.getTimer().getStartTime());
        assertEquals(Integer.valueOf(63), parsed.getTimer().getDaysActiveMask());
        assertTrue(parsed.getTimer().isRandomized());
        assertEquals(Integer.valueOf(12), parsed.getScene().getId());
        assertEquals(1, parsed.getSceneMembers().size());
        assertEquals(2, parsed.getNumModeIds());
        // A model built by parseActivity reports itself changed.
        assertTrue(parsed.isChanged());

        // Saved screens keep the model through a Parcel: a timer has no device and no sun time.
        Parcel parcel = Parcel.obtain();
        timer.writeToParcel(parcel, 0);
        // The read position must go back to 0 before CREATOR reads; otherwise reading would start
        // past the written data.
        parcel.setDataPosition(0);
        ActivityModel restored = ActivityModel.CREATOR.createFromParcel(parcel);
        assertEquals(Integer.valueOf(12), restored.getActivityId());
        assertEquals(2, restored.getNumModeIds());
        assertEquals(7, restored.getModeIds()[1]);
        assertEquals(Integer.valueOf(1185), restored.getTimer().getStartTime());
        assertEquals(1, restored.getSceneMembers().size());

        ActivityModel none = new ActivityModel();
        none.setSystemType(TriggerType.button);
        // A model with no modes set sends numModeIDs as -1 rather than 0.
        assertEquals("no modes sent as -1", -1, none.toDetailedJson().getInt("numModeIDs"));

        JSONObject threeConditions = new JSONObject("{\"name\":\"x\",\"systemType\":\"Event\",\"id\":1,\"modeIDs\":[],"
                + "\"events\":[{\"id\":1,\"conditions\":[{\"condType\":0},{\"condType\":1},{\"condType\":2}]}],\"scenes\":[]}");
        // An event with three conditions does not parse: parseActivity returns null rather than a
        // partial model.
        assertNull(ActivityBuilder.parseActivity(threeConditions));
    }

    /**
     * Sets only id, deviceType (as the enum's ordinal) and categoryID, which is enough for
     * getActivityType to tell the cases above apart.
     */
    private static Device device(DeviceType type, int category) {
        Device device = new Device();
        device.put("id", 9);
        device.put("deviceType", type.ordinal());
        device.put("categoryID", category);
        return device;
    }
}
