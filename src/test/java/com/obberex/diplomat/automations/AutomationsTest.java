/*
 * Drives the Activities tile of a signed-in app against the hub object Host.hub() returns. Each
 * case seeds the hub with devices, modes, users and activities, works the screens by id and text,
 * then reads back what the hub holds and has received. Each case calls openActivities, which
 * creates an account, starts a Host and opens the tile; the After method closes that Host. Helpers
 * walk the view tree: top searches fragment views in frame_content from the newest, find matches
 * visible TextViews by exact text, and row climbs to the list row around a match. Since the hub
 * answers asynchronously, checks wait with host.until, and sent dumps the hub's received messages
 * into failure text.
 */
package com.obberex.diplomat.automations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.Host;
import com.obberex.diplomat.category.ActivityFilter;
import com.obberex.diplomat.chooseactivity.ActivityTilesFragment;
import com.obberex.diplomat.collections.ItemGroups;

import java.time.Duration;

import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import standin.hub.HubStandIn;

/**
 * The Activities tile against the hub stand-in: lists, runs, creates, edits and deletes
 * automations the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp", shadows = com.obberex.diplomat.RealSleepAdvancingClock.class)
public class AutomationsTest {

    /**
     * The Host the current case opened, set by openActivities and closed after each case; it stays
     * null when a case fails before opening one.
     */
    private Host host;

    @org.junit.BeforeClass
    public static void ownHubAddress() {
        // A loopback address of its own, so it can run beside other test classes.
        System.setProperty("standin.hub.address", "127.0.0.14");
    }

    /** Closes the app, so the next test's screens are the only ones listening to the app's stores. */
    @org.junit.After
    public void closeApp() throws Exception {
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void listsManualAndAutomaticActivitiesAndRunsThem() throws Exception {
        // Four activities are seeded: a scene and a timer that both switch the porch lamp on, an
        // event triggered by that lamp, and a scene with configMask 1. The screen must list each
        // by name along with the time and device section headers.
        HubStandIn hub = hubWithLamp();
        JSONObject lamp = hub.addDevice(new JSONObject("{\"name\":\"Porch\",\"deviceType\":0,\"categoryID\":2,\"roomID\":1,\"value\":0}"));
        String members = "[{\"id\":" + lamp.getInt("id") + ",\"settingType\":5,\"deviceType\":0,\"value\":0,"
                + "\"deviceStateDoc\":{\"state\":{\"on\":true}}}]";
        JSONObject evening = hub.createActivity(new JSONObject("{\"name\":\"Evening\",\"systemType\":\"Scene\","
                + "\"scenes\":[{\"sceneMembers\":" + members + "}]}"));
        JSONObject wake = hub.createActivity(new JSONObject("{\"name\":\"Wake up\",\"systemType\":\"Timer\","
                + "\"timers\":[{\"startTime\":420,\"daysActiveMask\":31,\"enabled\":true,\"randomized\":false}],"
                + "\"scenes\":[{\"sceneMembers\":" + members + "}]}"));
        hub.createActivity(new JSONObject("{\"name\":\"Porch on\",\"systemType\":\"Event\",\"events\":[{\"daysActiveMask\":127,"
                + "\"triggerDevice\":{\"deviceID\":" + lamp.getInt("id") + ",\"reasonID\":1},"
                + "\"timeCondition\":{\"condType\":0}}],\"scenes\":[{}]}"));
        hub.createActivity(new JSONObject("{\"name\":\"Panic\",\"systemType\":\"Scene\",\"scenes\":[{\"configMask\":1}]}"));

        openActivities();
        String screen = host.screen();
        assertTrue(screen, screen.contains("Evening"));
        // Both sides are lowercased, so a header shown in capitals still matches.
        for (String shown : new String[] {"Time Activities", "Device Activities", "Wake up", "Porch on", "Panic"}) {
            assertTrue(shown + " in " + screen, screen.toLowerCase().contains(shown.toLowerCase()));
        }

        // Tapping a row runs the activity: the hub records the scene as activated and the lamp's
        // state doc turns on.
        clickRow("Evening");
        assertTrue(host.until(() -> hub.getActivatedScenes().contains(evening.getInt("id")), 5000));
        assertTrue(host.until(() -> hub.getDevice(lamp.getInt("id")).getJSONObject("deviceStateDoc")
                .getJSONObject("state").getBoolean("on"), 5000));

        // A timer activity can also be run by hand; on failure the message lists everything the
        // hub received.
        clickRow("Wake up");
        assertTrue(sent(hub), host.until(() -> hub.getActivatedScenes().contains(wake.getInt("id")), 5000));
    }


    @Test
    public void createsAButtonActivity() throws Exception {
        HubStandIn hub = hubWithLamp();
        // "Taken" exists before the wizard opens, so it is the duplicate name refused below.
        hub.createActivity(new JSONObject("{\"name\":\"Taken\",\"systemType\":\"Scene\",\"scenes\":[{}]}"));
        JSONObject kettle = hub.addDevice(new JSONObject("{\"name\":\"Kettle\",\"deviceType\":7,\"categoryID\":7,\"roomID\":1,"
                + "\"deviceStateDoc\":{\"state\":{\"powerState\":\"off\"}}}"));
        hub.addUser(new JSONObject("{\"userID\":7,\"firstName\":\"Bo\",\"lastName\":\"Ray\",\"userCode\":\"1234\",\"email\":\"bo@example.com\"}"));
        openActivities();
        shadowOf(host.current).clickMenuItem(R.id.menu_create_activity);
        host.run(200);
        // one made on another phone meanwhile shows once the wizard is left
        hub.createActivity(new JSONObject("{\"name\":\"Elsewhere\",\"systemType\":\"Timer\","
                + "\"timers\":[{\"startTime\":420,\"daysActiveMask\":127,\"enabled\":true}]}"));
        // The test waits until the activity manager's time list is loaded again, so backToList can
        // find the activity made while the wizard was open.
        ItemGroups lists = DiplomatApplication.getInstance().getSession().getCurrentController().getActivityManager().getActivityGroups();
        assertTrue(host.until(() -> lists.getItems(ActivityFilter.Time_Activities) != null, 5000));
        backToList("Elsewhere");
        shadowOf(host.current).clickMenuItem(R.id.menu_create_activity);
        host.run(200);

        // empty, invalid and duplicate names are refused
        for (String[] refused : new String[][] {{"", "Please enter a name"}, {"Movie<night>", "valid"},
                {"Taken", "already exists"}}) {
            type(R.id.field_nameactivity_name, refused[0]);
            click(R.id.button_nameactivity_next);
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(refused[1]));
            // After each refusal the name field is still in front and the start-choice button is
            // absent, so the wizard did not advance.
            assertNotNull(top(R.id.field_nameactivity_name));
            assertEquals(null, top(R.id.button_chooseactivitystart_button));
        }
        type(R.id.field_nameactivity_name, "Movie night");
        click(R.id.button_nameactivity_next);
        click(R.id.button_chooseactivitystart_button);

        // The kettle becomes the scene's only device. The hub then switches it on before Grab, so
        // the saved member shows whether Grab read the hub's current state.
        clickRow("Kettle");
        click(R.id.choose);
        hub.updateDevice(kettle.getInt("id"), new JSONObject("{\"deviceStateDoc\":{\"state\":{\"powerState\":\"on\"}}}"));
        host.run(300);
        // Grab, Revert, Test and Set are pressed in that order; the saved member must still say
        // on.
        click(R.id.button_definesettings_grab);
        click(R.id.button_definesettings_revert);
        click(R.id.button_definesettings_test);
        click(R.id.button_definesettings_set);
        // turned sideways on the notification step, with the whole wizard beneath it
        host.recreate();

        // The notification gets a message, one user, the on switch and a device view for the
        // kettle; the appLink asserted below must then point at a device detail screen.
        type(R.id.field_activitiesnotification_email, "Lights down for the movie");
        chooseUser("Bo Ray");
        click(R.id.on);
        choose(R.id.spinner_activitiesnotification_deviceviews, "Kettle");
        click(R.id.button_activitiesnotification_set);

        assertTrue(sent(hub), host.until(() -> hub.getActivityByName("Movie night") != null, 5000));
        JSONObject held = hub.getActivityByName("Movie night");
        assertEquals("Scene", held.getString("systemType"));
        // The hub files this scene as activity type 3, against 1 for the time activities and 2 for
        // the device activity in the next case.
        assertEquals(3, hub.getActivityType(held.getInt("id")));
        JSONObject scene = held.getJSONArray("scenes").getJSONObject(0);
        assertEquals(1, scene.getJSONArray("sceneMembers").length());
        JSONObject member = scene.getJSONArray("sceneMembers").getJSONObject(0);
        assertEquals(kettle.getInt("id"), member.getInt("id"));
        assertEquals(member.toString(), "on", member.getJSONObject("deviceStateDoc").getJSONObject("state").getString("powerState"));
        JSONObject notification = scene.getJSONArray("notifications").getJSONObject(0);
        assertEquals("Lights down for the movie", notification.getString("message"));
        // usersIDs carries the chosen user's userID, 7 as seeded.
        assertEquals(7, notification.getJSONArray("usersIDs").getInt(0));
        assertTrue(sent(hub), notification.getJSONObject("metaData").has("appLink"));
        // The link has the form hub/<hub id>/device/<number>/detail.
        assertTrue(notification.toString(), notification.getJSONObject("metaData").getString("appLink").matches("hub/.+/device/\\d+/detail"));

        // Saving leaves the configure screen in front; one Back then returns to the lists.
        assertTrue(host.screen(), host.until(() -> top(R.id.configure_activity_finish_button) != null, 5000));
        backToList("Movie night");
    }


    @Test
    public void createsTimeSunAndDeviceActivities() throws Exception {
        HubStandIn hub = hubWithLamp();
        // The sun device has deviceType 48, the type the last case removes to leave a home without
        // a sunrise/sunset service.
        JSONObject sun = hub.addDevice(new JSONObject("{\"name\":\"Sun\",\"deviceType\":48,\"categoryID\":8,\"roomID\":1}"));
        hub.addDevice(new JSONObject("{\"name\":\"Hall light\",\"deviceType\":8,\"categoryID\":2,\"roomID\":1,\"value\":0}"));
        // Guests starts inactive and is the mode clicked in the Dinner flow.
        JSONObject guests = hub.addMode(new JSONObject("{\"name\":\"Guests\",\"active\":false,\"iconIdentifier\":1}"));
        openActivities();

        // a specific time, every day but Sunday, in every mode but Guests
        startCreating("Dinner");
        // Each flow starts from the lists, since the previous flow ended with backToList.
        click(R.id.button_chooseactivitystart_time);
        click(R.id.button_refinetime_specific);
        // pickTime sets 19:45, 1185 minutes, in the dialog tagged timePicker1.
        pickTime(R.id.button_select_time1_layout, "timePicker1", 19, 45);
        // Tapping the day labelled Sun clears one of the seven bits, leaving 63.
        clickText("Sun");
        click(R.id.button_selecttrigger_set);
        finishDevicesModesAndNotification("Dinner", "Lamp", "Guests");
        JSONObject dinner = held(hub, "Dinner");
        assertEquals(1, hub.getActivityType(dinner.getInt("id")));
        JSONObject timer = dinner.getJSONArray("timers").getJSONObject(0);
        assertEquals(19 * 60 + 45, timer.getInt("startTime"));
        assertEquals(63, timer.getInt("daysActiveMask"));
        // every mode is ticked to begin with; Guests was unticked
        assertEquals(dinner.toString(), 4, dinner.getInt("numModeIDs"));
        assertFalse(dinner.toString(), dinner.getJSONArray("modeIDs").toString().contains("\"id\":" + guests.getInt("id") + "}"));

        // sunset, every day
        startCreating("Dusk");
        click(R.id.button_chooseactivitystart_time);
        click(R.id.button_refinetime_sunset);
        // The reason spinner is filled only once the sun device is found, so the test waits for
        // its adapter before reading the selection.
        assertTrue(host.screen(), host.until(() -> top(R.id.reason_spinner) != null
                && ((Spinner) top(R.id.reason_spinner)).getAdapter() != null, 5000));
        assertEquals("when the Sun sets", ((Spinner) top(R.id.reason_spinner)).getSelectedItem().toString());
        click(R.id.button_selecttrigger_set);
        finishDevicesModesAndNotification("Dusk", "Lamp", null);
        JSONObject dusk = held(hub, "Dusk");
        assertEquals(1, hub.getActivityType(dusk.getInt("id")));
        JSONObject sunCondition = dusk.getJSONArray("events").getJSONObject(0).getJSONArray("conditions").getJSONObject(0);
        // The sunset trigger is stored as an event condition on the sun device, with the reason as
        // text, active on all seven days (127).
        assertEquals(sun.getInt("id"), sunCondition.getInt("trigDeviceID"));
        assertEquals("when the Sun sets", sunCondition.getString("trigReasonString"));
        assertEquals(127, dusk.getJSONArray("events").getJSONObject(0).getInt("daysActiveMask"));

        // the lamp turned off, between two times
        startCreating("Lamp off");
        click(R.id.button_chooseactivitystart_device);
        assertTrue(host.screen(), host.until(() -> find("Lamp") != null, 5000));
        clickRow("Lamp");
        assertTrue(host.until(() -> ((Spinner) top(R.id.reason_spinner)).getAdapter() != null, 5000));
        // "is turned off" is stored as trigReasonID 2, and "Between two times" as a second
        // condition with condType 3.
        choose(R.id.reason_spinner, "is turned off");
        choose(R.id.when_spinner, "Between two times");
        pickTime(R.id.button_select_time1_layout, "timePicker1", 22, 0);
        pickTime(R.id.button_select_time2_layout, "timePicker2", 6, 30);
        click(R.id.button_selecttrigger_set);
        finishDevicesModesAndNotification("Lamp off", "Hall light", null);
        JSONObject lampOff = held(hub, "Lamp off");
        assertEquals(2, hub.getActivityType(lampOff.getInt("id")));
        JSONObject event = lampOff.getJSONArray("events").getJSONObject(0);
        assertEquals(event.toString(), 2, event.getJSONArray("conditions").length());
        assertEquals(2, event.getJSONArray("conditions").getJSONObject(0).getInt("trigReasonID"));
        JSONObject between = event.getJSONArray("conditions").getJSONObject(1);
        assertEquals(3, between.getInt("condType"));
        // 22:00 is 1320 and 06:30 is 390; the end is earlier than the start, a span across
        // midnight.
        assertEquals(22 * 60, between.getInt("timeStart"));
        assertEquals(6 * 60 + 30, between.getInt("timeEnd"));

        // the lists the tabs show were fetched again
        ItemGroups lists = DiplomatApplication.getInstance().getSession().getCurrentController().getActivityManager().getActivityGroups();
        // Time_Activities must hold exactly two entries, Dinner and Dusk, and Lamp off must head
        // Device_Activities.
        assertTrue(host.until(() -> lists.getItems(ActivityFilter.Time_Activities) != null
                && lists.getItems(ActivityFilter.Time_Activities).size() == 2
                && lists.getItems(ActivityFilter.Device_Activities).get(0).getName().equals("Lamp off"), 5000));
    }


    @Test
    public void editsAndDeletesAnActivity() throws Exception {
        HubStandIn hub = hubWithLamp();
        // Nap starts at 780 (13:00) in mode 1, with device 1 as its only member; the edits below
        // change each part.
        JSONObject nap = hub.createActivity(new JSONObject("{\"name\":\"Nap\",\"systemType\":\"Timer\",\"modeIDs\":[{\"id\":1}],"
                + "\"numModeIDs\":1,\"timers\":[{\"startTime\":780,\"daysActiveMask\":127,\"enabled\":true,\"randomized\":false}],"
                + "\"scenes\":[{\"sceneMembers\":[{\"id\":1,\"settingType\":5,\"deviceType\":0,\"value\":0,\"setValue\":true,\"deviceStateDoc\":{}}]}]}"));
        JSONObject old = hub.createActivity(new JSONObject("{\"name\":\"Old habit\",\"systemType\":\"Scene\",\"scenes\":[{}]}"));
        JSONObject fan = hub.addDevice(new JSONObject("{\"name\":\"Fan\",\"deviceType\":7,\"categoryID\":7,\"roomID\":1,"
                + "\"deviceStateDoc\":{\"state\":{\"powerState\":\"off\"}}}"));
        hub.addUser(new JSONObject("{\"userID\":9,\"firstName\":\"Cy\",\"lastName\":\"Dee\",\"userCode\":\"4321\",\"email\":\"cy@example.com\"}"));
        openActivities();

        menu("Nap", R.id.edit_activity);
        assertTrue(host.screen(), host.until(() -> top(R.id.configure_activity_finish_button) != null, 5000));
        click(R.id.trigger_button);
        // 14:30 is 870 minutes, the start time checked after saving.
        pickTime(R.id.button_select_time1_layout, "timePicker1", 14, 30);
        click(R.id.button_selecttrigger_finish);
        // the fan instead of the lamp, switched on as it is now
        click(R.id.device_list_button);
        assertTrue(host.screen(), host.until(() -> find("Fan") != null, 5000));
        // clickRow toggles: Lamp is unticked and Fan ticked, so the scene ends with one member.
        clickRow("Lamp");
        clickRow("Fan");
        click(R.id.choose);
        hub.updateDevice(fan.getInt("id"), new JSONObject("{\"deviceStateDoc\":{\"state\":{\"powerState\":\"on\"}}}"));
        host.run(300);
        click(R.id.button_definesettings_grab);
        click(R.id.button_definesettings_save);
        // in Away as well as Home
        click(R.id.modes_button);
        // turned sideways while choosing: the chooser still edits this activity's modes
        host.recreate();
        // Away is added to the mode already held, so the saved list must hold ids 1 and 2.
        clickRow("Away");
        click(R.id.save_modes_button);
        // a message to Cy
        click(R.id.notifications_button);
        type(R.id.field_activitiesnotification_email, "Nap is over");
        chooseUser("Cy Dee");
        click(R.id.button_activitiesnotification_finish);
        // The wait needs the configure screen present and the notification screen gone, since the
        // notification screen lies above it until it closes.
        assertTrue(host.screen(), host.until(() -> top(R.id.configure_activity_finish_button) != null
                && top(R.id.button_activitiesnotification_finish) == null, 5000));
        // turned sideways before saving: the edits, the id and the modes are kept
        host.recreate();
        // an empty name is refused, and Finish saves once the name is fixed
        ((TextView) top(R.id.activity_name)).setText("");
        click(R.id.configure_activity_finish_button);
        // An empty name shows a toast and saves nothing; the button stays enabled for the
        // corrected name.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("valid activity name"));
        ((TextView) top(R.id.activity_name)).setText("Long nap");
        assertTrue(top(R.id.configure_activity_finish_button).isEnabled());
        click(R.id.configure_activity_finish_button);
        // The save updates the same id, so getActivity on Nap's id returns the new name.
        assertTrue(sent(hub), host.until(() -> "Long nap".equals(hub.getActivity(nap.getInt("id")).getString("name")), 5000));
        JSONObject saved = hub.getActivity(nap.getInt("id"));
        assertEquals(14 * 60 + 30, saved.getJSONArray("timers").getJSONObject(0).getInt("startTime"));
        JSONObject scene = saved.getJSONArray("scenes").getJSONObject(0);
        assertEquals(saved.toString(), 1, scene.getJSONArray("sceneMembers").length());
        JSONObject member = scene.getJSONArray("sceneMembers").getJSONObject(0);
        assertEquals(fan.getInt("id"), member.getInt("id"));
        assertEquals("on", member.getJSONObject("deviceStateDoc").getJSONObject("state").getString("powerState"));
        assertEquals(saved.toString(), 2, saved.getInt("numModeIDs"));
        String modes = saved.getJSONArray("modeIDs").toString();
        assertTrue(modes, modes.contains("\"id\":1}") && modes.contains("\"id\":2}"));
        JSONObject notification = scene.getJSONArray("notifications").getJSONObject(0);
        assertEquals("Nap is over", notification.getString("message"));
        assertEquals(9, notification.getJSONArray("usersIDs").getInt(0));
        // The id check confirms "Long nap" is Nap renamed, not a second activity.
        assertEquals(nap.getInt("id"), hub.getActivityByName("Long nap").getInt("id"));
        assertTrue(host.screen(), host.until(() -> find("Long nap") != null, 5000));

        menu("Old habit", R.id.delete_activity);
        // The confirm dialog's negative button cancels, so Old habit must still be held.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.run(300);
        assertNotNull(hub.getActivity(old.getInt("id")));
        menu("Old habit", R.id.delete_activity);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button deletes it on the hub, and its row then leaves the list.
        assertTrue(host.until(() -> hub.getActivity(old.getInt("id")) == null, 5000));
        assertTrue(host.screen(), host.until(() -> find("Old habit") == null, 5000));
    }

    @Test
    public void aModeUntickedInAnEditStaysUntickedWhenTheListIsRedrawn() throws Exception {
        HubStandIn hub = hubWithLamp();
        // Chores runs in modes 1 and 2; unticking Home must leave only id 2.
        JSONObject chores = hub.createActivity(new JSONObject("{\"name\":\"Chores\",\"systemType\":\"Timer\","
                + "\"modeIDs\":[{\"id\":1},{\"id\":2}],\"numModeIDs\":2,"
                + "\"timers\":[{\"startTime\":600,\"daysActiveMask\":127,\"enabled\":true,\"randomized\":false}],"
                + "\"scenes\":[{\"sceneMembers\":[{\"id\":1,\"settingType\":5,\"deviceType\":0,\"value\":0,\"setValue\":true,\"deviceStateDoc\":{}}]}]}"));
        openActivities();

        menu("Chores", R.id.edit_activity);
        assertTrue(host.screen(), host.until(() -> top(R.id.configure_activity_finish_button) != null, 5000));
        click(R.id.modes_button);
        clickRow("Home");
        // the rows are bound again, as a scroll or a data change does
        ((BaseAdapter) ((ListView) top(R.id.modes_list)).getAdapter()).notifyDataSetChanged();
        host.run(100);
        // After the rebind, Home's row must still be unticked, which the row's activated state
        // shows.
        assertFalse(row("Home").isActivated());
        click(R.id.save_modes_button);
        click(R.id.configure_activity_finish_button);
        // numModeIDs drops to 1 on the hub once the save arrives.
        assertTrue(sent(hub), host.until(() -> hub.getActivity(chores.getInt("id")).getInt("numModeIDs") == 1, 5000));
        String modes = hub.getActivity(chores.getInt("id")).getJSONArray("modeIDs").toString();
        assertTrue(modes, modes.contains("\"id\":2}") && !modes.contains("\"id\":1}"));
        // the save goes back to the list once the lists are fetched again
        assertTrue(host.screen(), host.until(() -> top(R.id.configure_activity_finish_button) == null, 5000));
    }

    @Test
    public void specificTimeStillOpensAfterSunsetFoundNoTimeSource() throws Exception {
        HubStandIn hub = hubWithLamp();
        openActivities();
        // a home without a sunrise/sunset service (another case may have added one)
        for (JSONObject device : hub.getDevices()) {
            if (device.optInt("deviceType") == 48) {
                hub.deleteDevice(device.getInt("id"));
            }
        }
        host.run(300);

        startCreating("Supper");
        click(R.id.button_chooseactivitystart_time);
        click(R.id.button_refinetime_sunset);
        // With no such device, choosing sunset shows a toast and leaves the time screen in place,
        // so Specific can still be tapped and must open the time button.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("couldn't find our time source"));
        click(R.id.button_refinetime_specific);
        assertTrue(host.screen(), host.until(() -> top(R.id.button_select_time1_layout) != null, 5000));
    }

    // --- helpers ---

    /** Long-presses the row showing name and picks an item of the menu that opens. */
    private void menu(String name, int item) throws Exception {
        // The popup's listener is called directly with the item from its menu, without going
        // through the popup's own views.
        row(name).performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        host.run(100);
    }

    /** Opens the create flow from the menu and names the activity. */
    private void startCreating(String name) throws Exception {
        shadowOf(host.current).clickMenuItem(R.id.menu_create_activity);
        host.run(100);
        type(R.id.field_nameactivity_name, name);
        click(R.id.button_nameactivity_next);
    }

    /** Picks the device, keeps its settings, ticks the mode (if any), skips the notification and goes back. */
    private void finishDevicesModesAndNotification(String name, String device, String mode) throws Exception {
        // The device chooser loads asynchronously, so the first step waits for its Choose button;
        // every later step is a plain click.
        assertTrue(host.screen(), host.until(() -> top(R.id.choose) != null, 5000));
        clickRow(device);
        click(R.id.choose);
        click(R.id.button_definesettings_set);
        if (mode != null) {
            // All modes start ticked, so clicking a mode's row here unticks it, as Guests is for
            // Dinner.
            clickRow(mode);
        }
        click(R.id.modes_set_button);
        click(R.id.button_activitiesnotification_skip);
        assertTrue(host.screen(), host.until(() -> top(R.id.configure_activity_finish_button) != null, 5000));
        backToList(name);
    }

    /** One Back returns to the activities lists, which show the activity. */
    private void backToList(String name) throws Exception {
        // One Back must land on an ActivityTilesFragment whose own view shows the name. Searching
        // only that fragment's view stops text still on an older screen from matching.
        host.current.onBackPressed();
        assertTrue(host.screen(), host.until(() -> host.top() instanceof ActivityTilesFragment
                && find(host.top().getView(), name) != null, 5000));
    }

    private static JSONObject held(HubStandIn hub, String name) {
        JSONObject held = hub.getActivityByName(name);
        // On failure, the message carries every message the hub received, showing what was sent
        // instead.
        assertNotNull(name + " not held; sent:\n" + sent(hub), held);
        return held;
    }

    /** Sets the time picker a time button opens to hour:minute and closes it with Done. */
    private void pickTime(int button, String tag, int hour, int minute) throws Exception {
        click(button);
        // The dialog is looked up as a fragment by tag, so the tag passed in must be the one the
        // button's picker uses.
        TimePickerDialog dialog = (TimePickerDialog) ((FragmentActivity) host.current).getSupportFragmentManager().findFragmentByTag(tag);
        ((RadialPickerLayout) findType(dialog.getView(), RadialPickerLayout.class)).setTime(hour, minute);
        dialog.getView().findViewById(R.id.done_button).performClick();
        host.run(50);
    }

    private void clickText(String text) throws Exception {
        // Only the last child of frame_content, the screen in front, is searched, so the same text
        // on a screen beneath is not clicked.
        ViewGroup frame = host.view(R.id.frame_content);
        View view = find(frame.getChildAt(frame.getChildCount() - 1), text);
        assertNotNull(text + " not shown in " + host.screen(), view);
        view.performClick();
        host.run(50);
    }

    /** Opens the users spinner of the notification screen and ticks the user shown as name. */
    private void chooseUser(String name) throws Exception {
        // Each adapter row is built anew with getView and clicked when it shows the name; the
        // positive button then confirms the choice.
        top(R.id.spinner_activitiesnotification_users).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView list = (ListView) findType(dialog.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, name) != null) {
                row.performClick();
            }
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(50);
    }

    /**
     * Joins every message the hub received, one per line, for use in failure messages.
     */
    private static String sent(HubStandIn hub) {
        StringBuilder text = new StringBuilder();
        for (JSONObject message : hub.getReceived()) {
            text.append(message).append('\n');
        }
        return text.toString();
    }

    /** The hub stand-in the accounts hold (a room Kitchen with a Lamp, and what tests add). */
    private static HubStandIn hubWithLamp() throws Exception {
        return Host.hub();
    }

    /** Signs a new account in and opens the Activities tile. */
    private void openActivities() throws Exception {
        String email = Host.newAccount("Secret123!");
        host = new Host().start();
        assertTrue(host.signIn(email, "Secret123!"));
        // Waits for the home tile labelled "activities", then for the "Manual" list header, with
        // runs between so lists can load.
        assertTrue(host.until(() -> find("activities") != null, 5000));
        host.run(1000);
        clickRow("activities");
        assertTrue(host.until(() -> find("Manual") != null, 5000));
        host.run(500);
    }

    /** The shown TextView with exactly this text, or null. */
    private View find(String text) {
        // Searches the whole window, including every screen layered in it.
        return find(host.current.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first, returning the first match in child order. A view that is not VISIBLE hides its
     * whole subtree, and the text must match exactly, via contentEquals on the CharSequence.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view with this id on the screen in front (the last fragment added that has one). */
    private <T extends View> T top(int id) {
        // Children of frame_content are scanned from last to first, so the newest fragment's view
        // wins over the same id on a screen beneath. Returns null when no fragment has the id.
        ViewGroup frame = host.view(R.id.frame_content);
        for (int i = frame.getChildCount() - 1; i >= 0; i--) {
            View view = frame.getChildAt(i).findViewById(id);
            if (view != null) {
                @SuppressWarnings("unchecked")
                T found = (T) view;
                return found;
            }
        }
        return null;
    }

    private void click(int id) throws Exception {
        View view = top(id);
        // The failure message names the id by its resource entry name and dumps the screen.
        assertNotNull(host.current.getResources().getResourceEntryName(id) + " not shown in " + host.screen(), view);
        view.performClick();
        // Each click runs the host for 50 ms, so the work it posts takes effect before the next
        // step.
        host.run(50);
    }

    /**
     * Sets the text without a click or a wait; the next click reads it.
     */
    private void type(int id, String text) {
        ((EditText) top(id)).setText(text);
    }

    /** Selects the item of the spinner that shows this text. */
    private void choose(int spinnerId, String text) throws Exception {
        // Each adapter row is built with getView and searched for the text; the first match is
        // selected by its index.
        Spinner spinner = top(spinnerId);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (find(spinner.getAdapter().getView(i, null, spinner), text) != null) {
                spinner.setSelection(i);
                // a frame, so the spinner lays out the row it shows
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return;
            }
        }
        // Fails when no row shows the text.
        throw new AssertionError(text + " not offered");
    }

    /**
     * Depth-first search for the first view of the given class, starting with the view itself;
     * unlike find, it does not skip hidden views.
     */
    private static View findType(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findType(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list or grid row showing this text. */
    private View row(String text) {
        View view = find(text);
        assertNotNull(text + " not shown in " + host.screen(), view);
        // Climbs from the matched TextView until its parent is a list or grid, so the returned
        // view is the whole row that takes clicks and long presses.
        while (!(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private void clickRow(String text) throws Exception {
        // Runs 100 ms after the click, longer than click's 50 ms, giving the row's handler time to
        // act.
        row(text).performClick();
        host.run(100);
    }
}
