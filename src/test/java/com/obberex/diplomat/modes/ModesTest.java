/*
 * Runs the Modes tile under Robolectric by clicking its views the way a user would, then checks
 * both the screens and what the hub holds or has received. Each test signs in a new account
 * through signIn, which records the app in `started` so that closeTheApp can shut it afterwards.
 * Screens are reached through host.top(). Because the app works asynchronously, each step either
 * runs the host for a fixed time or polls a condition through waitFor, which fails the test when
 * the limit passes. The helpers near the end find rows, day boxes and popup items by their shown
 * text, and flatten hub JSON into short strings that the assertions compare.
 */
package com.obberex.diplomat.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.Host;
import com.obberex.diplomat.RealSleep;
import com.obberex.diplomat.modes.edit.ModeActivitiesFragment;
import com.obberex.diplomat.modes.edit.ModeDeviceSelectFragment;
import com.obberex.diplomat.modes.edit.ModeDevicesFragment;
import com.obberex.diplomat.modes.edit.ModeProfileFragment;
import com.obberex.diplomat.modes.edit.ModeTriggersFragment;
import com.obberex.diplomat.modes.edit.ModesTileFragment;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The Modes tile after sign-in: the hub's modes listed under the active one, switched, and a mode's
 * activities, devices and triggers edited, against the hub stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleep.class)
public class ModesTest {

    static {
        // As on a device, a spinner tells its listener of a new selection once it has laid it out
        // (Robolectric otherwise calls the listener at once, with no view for it).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** The app each test started, closed after it so its screens stop listening to the hub. */
    private static Host started;

    /**
     * Runs after every test, a failed one included, so an app left open cannot react to hub
     * changes made by the next test. Nulling the field keeps a later test from closing the same
     * Host twice.
     */
    @After
    public void closeTheApp() throws Exception {
        if (started != null) {
            started.close();
            started = null;
        }
    }

    @Test
    public void modesAreListedUnderTheActiveOneAndSwitched() throws Exception {
        // signIn with no devices still creates a new account, but Host.hub() is static, so modes
        // and devices added by other tests may already be on it.
        Host host = signIn();
        host.openTile("Modes");
        Fragment tile = host.top();
        assertTrue(tile instanceof ModesTileFragment);
        // Rows come from the hub after the tile opens, so this polls for them. containsAll rather
        // than equality lets extra modes, such as Party from party(), be listed too.
        waitFor(host, () -> rows(host).containsAll(Arrays.asList("Home", "Away", "Night", "Vacation")));
        TextView header = (TextView) tile.getView().findViewById(R.id.header_current_mode);
        assertEquals("Home", header.getText().toString());

        row(host, "Night").performClick();
        // Checking both the hub and the header shows that the click reached the hub and that the
        // reply reached the screen.
        waitFor(host, () -> "Night".equals(Host.hub().getActiveMode().optString("name"))
                && "Night".equals(header.getText().toString()));

        // Makes the hub turn down the next ModeActivate, so the click on Away below is the one
        // that fails.
        Host.hub().refuse("ModeActivate", 1);
        row(host, "Away").performClick();
        waitFor(host, () -> alertTitle().equals("Couldn't switch to Away Mode"));
        // After the refusal, both the hub and the header must still show Night, so the header may
        // not move ahead of the hub.
        assertEquals("Night", Host.hub().getActiveMode().optString("name"));
        assertEquals("Night", header.getText().toString());

        // Left and opened again: the list left behind no longer hears of the modes.
        int[] heard = {0};
        // The counter is attached to the old list's adapter before the tile is left. If that list
        // still followed the hub after the tile reopens, onChanged would raise the count above
        // zero.
        list(host).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                heard[0]++;
            }
        });
        // The alert from the refused switch is closed before the back press, which leaves the
        // tile.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        host.current.onBackPressed();
        host.run(200);
        host.openTile("Modes");
        // host.top() != tile proves that a new fragment was made, rather than the old one shown
        // again.
        waitFor(host, () -> host.top() != tile && rows(host).containsAll(Arrays.asList("Home", "Away", "Night", "Vacation")));
        // Gives the hub time to push mode updates after the reopen, so a zero count at the end
        // means something.
        host.run(300);
        assertEquals(0, heard[0]);
    }

    @Test
    public void aModesActivitiesAndDevicesAreEditedAndSaved() throws Exception {
        // The timer activity is created before sign-in so it is in the activity list the app
        // loads. Its id is kept to check which activity the mode saved.
        int wake = Host.hub().createActivity(new JSONObject("{\"name\":\"Wake\",\"systemType\":\"Timer\","
                + "\"timers\":[{\"startTime\":420,\"daysActiveMask\":127,\"enabled\":true}]}")).getInt("id");
        // PORCH is added to the hub before the app starts, so Porch can be offered as a device for
        // the mode.
        Host host = signIn(PORCH);
        host.openTile("Modes");
        waitFor(host, () -> rows(host).containsAll(Arrays.asList("Home", "Away", "Night", "Vacation")));
        // A long click opens the row's popup menu; popup(R.id.edit) then picks Edit from it.
        row(host, "Vacation").performLongClick();
        popup(R.id.edit);
        host.run(100);
        assertTrue(host.top() instanceof ModeProfileFragment);
        View profile = host.top().getView();
        // Vacation starts with no extra triggers, devices or activities, so each count in the
        // summary is 0.
        waitFor(host, () -> Host.texts(profile).contains("Manually and 0 more triggers"));
        assertTrue(Host.texts(profile), Host.texts(profile).contains("0 devices adjust") && Host.texts(profile).contains("0 Activities are enabled"));

        // Activities: Wake enabled.
        profile.findViewById(R.id.activities_enabled_trigger).performClick();
        host.run(100);
        assertTrue(host.top() instanceof ModeActivitiesFragment);
        ExpandableListView activities = (ExpandableListView) host.top().getView().findViewById(R.id.activities_list);
        waitFor(host, () -> activities.getExpandableListAdapter() != null && activities.getExpandableListAdapter().getGroupCount() > 0);
        child(activities, "Wake").performClick();
        host.top().getView().findViewById(R.id.save_button).performClick();
        // The mode opened is Vacation and the hub is read as mode 4, so Vacation has id 4 on the
        // hub.
        waitFor(host, () -> Host.hub().getMode(4).getJSONArray("activities").length() == 1);
        assertEquals(wake, Host.hub().getMode(4).getJSONArray("activities").getJSONObject(0).getInt("id"));
        // After the save the app returns to the same profile view, whose summary now uses the
        // singular form.
        waitFor(host, () -> host.top() instanceof ModeProfileFragment && Host.texts(profile).contains("1 Activity is enabled"));

        // Devices: Porch picked, then set to on.
        profile.findViewById(R.id.device_adjust_trigger).performClick();
        host.run(100);
        Fragment devices = host.top();
        assertTrue(devices instanceof ModeDevicesFragment);
        devices.getView().findViewById(R.id.left_button_edit_devices_list).performClick();
        host.run(100);
        assertTrue(host.top() instanceof ModeDeviceSelectFragment);
        // The select screen lists the hub's devices; the Porch row is found by its text.
        row((ListView) host.top().getView().findViewById(R.id.devices_adjusted_by_mode_list), "Porch").performClick();
        host.top().getView().findViewById(R.id.right_button_save_selected_devices_associated_with_this_mode).performClick();
        waitFor(host, () -> Host.hub().getMode(4).getJSONArray("sceneMembers").length() == 1);
        // The scene member's id is 9, the zwaveID in PORCH. Party's members 11 and 12 match the
        // zwaveIDs of Hall and Den in the same way.
        assertEquals(9, Host.hub().getMode(4).getJSONArray("sceneMembers").getJSONObject(0).getInt("id"));
        ListView adjusted = (ListView) devices.getView().findViewById(R.id.devices_adjusted_by_mode_list);
        // host.top() == devices requires the same fragment instance back after the select screen
        // closes, with its list refilled.
        waitFor(host, () -> host.top() == devices && adjusted.getAdapter() != null && adjusted.getAdapter().getCount() > 0);
        // Clicking a device row opens that device's setting screen, which holds the on/off radio
        // group.
        row(adjusted, "Porch").performClick();
        host.run(200);
        ((RadioGroup) host.top().getView().findViewById(R.id.group_on_off_radiogroup)).check(R.id.on);
        // Back returns to the devices list. The on choice is only sent by the save button
        // afterwards.
        host.current.onBackPressed();
        host.run(200);
        assertTrue(host.top() == devices);
        devices.getView().findViewById(R.id.right_button_save_devices_state).performClick();
        // Choosing On is stored on the hub as setting 100.
        waitFor(host, () -> Host.hub().getMode(4).getJSONArray("sceneMembers").getJSONObject(0).optInt("setting") == 100);
        // "1 device adjusts" checks the singular wording once the save has returned to the
        // profile.
        waitFor(host, () -> host.top() instanceof ModeProfileFragment && Host.texts(profile).contains("1 device adjusts"));
    }

    @Test
    public void aModesTriggersAreAddedEditedAndDeleted() throws Exception {
        // GATE is added before start so it can be chosen as the trigger device.
        Host host = signIn(GATE);
        // The hub assigns the device id, so it is read back by name to build the expected trigger
        // string.
        int gate = Host.hub().getDevices().stream().filter(d -> "Gate".equals(d.optString("name"))).findFirst().get().getInt("id");
        host.openTile("Modes");
        waitFor(host, () -> rows(host).containsAll(Arrays.asList("Home", "Away", "Night", "Vacation")));
        row(host, "Away").performLongClick();
        popup(R.id.edit);
        host.run(100);
        View profile = host.top().getView();
        waitFor(host, () -> Host.texts(profile).contains("Manually and 0 more triggers"));
        profile.findViewById(R.id.manual_triggers).performClick();
        host.run(100);
        Fragment list = host.top();
        assertTrue(list instanceof ModeTriggersFragment);
        ListView triggers = (ListView) list.getView().findViewById(R.id.list_triggers_associated_with_mode);

        // Add: Gate, its second reason, a name, between 9:30 PM and 11:15 PM on weekdays.
        list.getView().findViewById(R.id.add_trigger_button).performClick();
        // The trigger form takes longer to come up, hence 300 rather than 100.
        host.run(300);
        View form = host.top().getView();
        form.findViewById(R.id.list_of_devices_button).performClick();
        host.run(100);
        // The device chooser is an AlertDialog; its custom view holds the device list, which is
        // reached through the shadow.
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        row((ListView) shadowOf(choose).getView().findViewById(R.id.list_devicelist_devices), "Gate").performClick();
        Spinner reason = (Spinner) form.findViewById(R.id.reason_spinner);
        // The reason spinner fills only after a device is picked, and for Gate it offers two
        // reasons.
        waitFor(host, () -> reason.getAdapter().getCount() == 2);
        // Index 1 is the second reason, which the hub stores as trigReasonID 2 (the "/2" in the
        // expected string).
        reason.setSelection(1);
        host.run(100);
        ((EditText) form.findViewById(R.id.trigger_name)).setText("Gate opens");
        form.findViewById(R.id.time_of_day_text).performClick();
        host.run(100);
        View schedule = host.top().getView();
        ((Spinner) schedule.findViewById(R.id.when_spinner)).setSelection(3);
        // Index 3 is "Between two times", which shows both time buttons, so both times can be
        // picked.
        host.run(100);
        // 21:30 is stored as 1290 (21 × 60 + 30), and 23:15 as 1395 (23 × 60 + 15).
        pickTime(host, schedule.findViewById(R.id.button_select_start_time_layout), "timePicker1", 21, 30);
        pickTime(host, schedule.findViewById(R.id.button_select_end_time_layout), "timePicker2", 23, 15);
        // The day boxes start ticked, so these clicks clear Sat and Sun. The expected mask of 31
        // is 127 less 96, the two bits those days drop.
        for (String day : new String[] {"Sat", "Sun"}) {
            day(schedule, day).performClick();
        }
        schedule.findViewById(R.id.right_button_save_trigger_time_details).performClick();
        host.run(100);
        // After saving the schedule, the form's text shows the name of the choice, not the times.
        assertEquals("Between two times", ((TextView) form.findViewById(R.id.time_of_day_text)).getText().toString());
        form.findViewById(R.id.right_button_save_trigger_details).performClick();
        waitFor(host, () -> Host.hub().getMode(2).getJSONArray("triggers").length() == 1);
        // Reading the expected value: name, device id/reason 2, day mask 31, time condType 3 (the
        // when_spinner index picked), then start 1290 and end 1395.
        assertEquals("Gate opens " + gate + "/2 31 3 1290-1395", trigger(Host.hub().getMode(2).getJSONArray("triggers").getJSONObject(0)));
        // The list becomes visible once it has a trigger, and its first row must show the new
        // name.
        waitFor(host, () -> host.top() == list && triggers.getVisibility() == View.VISIBLE
                && Host.texts(triggers.getAdapter().getView(0, null, triggers)).contains("Gate opens"));

        // Edit: renamed, the rest kept.
        triggers.getAdapter().getView(0, null, triggers).performClick();
        // Opening an existing trigger loads its stored device, reason, times and days into the
        // form.
        host.run(300);
        View edit = host.top().getView();
        // The form rebuilds "Between two times" from the stored trigger, so an unchanged save
        // keeps the time window.
        assertEquals("Between two times", ((TextView) edit.findViewById(R.id.time_of_day_text)).getText().toString());
        ((EditText) edit.findViewById(R.id.trigger_name)).setText("Gate shuts");
        host.run(300);
        edit.findViewById(R.id.right_button_save_trigger_details).performClick();
        waitFor(host, () -> "Gate shuts".equals(Host.hub().getMode(2).getJSONArray("triggers").getJSONObject(0).getString("name")));
        // Still one trigger: an edit replaces the stored trigger rather than adding a second.
        assertEquals(1, Host.hub().getMode(2).getJSONArray("triggers").length());
        // Only the name differs from the first save; device, reason, days and window are kept.
        assertEquals("Gate shuts " + gate + "/2 31 3 1290-1395", trigger(Host.hub().getMode(2).getJSONArray("triggers").getJSONObject(0)));
        waitFor(host, () -> host.top() == list && Host.texts(triggers.getAdapter().getView(0, null, triggers)).contains("Gate shuts"));

        // Delete.
        triggers.getAdapter().getView(0, null, triggers).performLongClick();
        // Delete in the popup opens a confirmation alert, and its positive button sends the
        // delete.
        popup(R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both the hub and the on-screen adapter to be empty, so the list is known to
        // have refreshed.
        waitFor(host, () -> Host.hub().getMode(2).getJSONArray("triggers").length() == 0 && triggers.getAdapter().getCount() == 0);
    }

    @Test
    public void summaryCountsItsPartsAndAFailedSaveAlertsAndRestores() throws Exception {
        // party() leaves the Party profile open, with one device trigger and two devices adjusted.
        Host host = party();
        View profile = host.top().getView();
        // The trailing newline pins the singular "trigger", since "1 more triggers" would not
        // contain "trigger\n".
        waitFor(host, () -> Host.texts(profile).contains("Manually and 1 more trigger\n"));
        // The count inside the summary line is coloured, and highlighted returns exactly that
        // span.
        assertEquals("1", highlighted(profile, R.id.label_listitem_mode_trigger_placeholder));
        assertTrue(Host.texts(profile), Host.texts(profile).contains("2 devices adjust\n") && Host.texts(profile).contains("0 Activities are enabled"));
        assertEquals("2", highlighted(profile, R.id.devices_adjust_text));

        // A refused device save: an alert, the screen and its list stay, the hub keeps its settings.
        profile.findViewById(R.id.device_adjust_trigger).performClick();
        host.run(100);
        Fragment devices = host.top();
        ListView adjusted = (ListView) devices.getView().findViewById(R.id.devices_adjusted_by_mode_list);
        waitFor(host, () -> adjusted.getAdapter() != null && adjusted.getAdapter().getCount() > 1);
        // Hall is switched off on its setting screen, so the save below carries a change.
        row(adjusted, "Hall").performClick();
        host.run(200);
        ((RadioGroup) host.top().getView().findViewById(R.id.group_on_off_radiogroup)).check(R.id.off);
        host.current.onBackPressed();
        host.run(200);
        // The stored members are kept as text so a refused save can be shown to leave them byte
        // for byte.
        String before = Host.hub().getMode(PARTY).getJSONArray("sceneMembers").toString();
        // Only the next ModeUpdate is turned down, which is the save on the following line.
        Host.hub().refuse("ModeUpdate", 1);
        devices.getView().findViewById(R.id.right_button_save_devices_state).performClick();
        waitFor(host, () -> alertTitle().equals("Couldn't save changes to the Mode"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        host.run(300);
        // After the alert the devices screen must still be on top, not popped back to the profile.
        assertTrue(host.top() == devices);
        // row throws AssertionError when no row matches, so these two calls alone check that both
        // rows are still listed.
        row(adjusted, "Hall");
        row(adjusted, "Den");
        assertEquals(before, Host.hub().getMode(PARTY).getJSONArray("sceneMembers").toString());
        host.current.onBackPressed();
        // The profile summary is unchanged, since the save failed.
        waitFor(host, () -> host.top() instanceof ModeProfileFragment && Host.texts(profile).contains("2 devices adjust\n"));

        // A refused trigger delete: an alert, the row back, the hub keeps the trigger.
        profile.findViewById(R.id.manual_triggers).performClick();
        host.run(100);
        ListView triggers = (ListView) host.top().getView().findViewById(R.id.list_triggers_associated_with_mode);
        // Party's single stored trigger fills the list.
        waitFor(host, () -> triggers.getAdapter().getCount() == 1);
        triggers.getAdapter().getView(0, null, triggers).performLongClick();
        popup(R.id.delete);
        // Set after the popup but before the confirm click, so the refusal falls on the delete's
        // ModeUpdate.
        Host.hub().refuse("ModeUpdate", 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(host, () -> alertTitle().equals("Couldn't delete the trigger"));
        host.run(300);
        // The row taken off for the delete is back after the refusal.
        assertEquals(1, triggers.getAdapter().getCount());
        assertTrue(Host.texts(triggers.getAdapter().getView(0, null, triggers)).contains("Door opens"));
        // The hub never lost the trigger.
        assertEquals(1, Host.hub().getMode(PARTY).getJSONArray("triggers").length());
    }

    @Test
    public void triggerTimeWindowAndDaysFollowTheChoicesAndTheFormIsChecked() throws Exception {
        Host host = party();
        View profile = host.top().getView();
        waitFor(host, () -> Host.texts(profile).contains("Manually and 1 more trigger\n"));
        profile.findViewById(R.id.manual_triggers).performClick();
        host.run(100);
        Fragment list = host.top();
        ListView triggers = (ListView) list.getView().findViewById(R.id.list_triggers_associated_with_mode);
        waitFor(host, () -> triggers.getAdapter().getCount() == 1);
        // Baseline count of ModeUpdate requests. Checks on the form that fail must add none.
        int sent = updates();

        // A new trigger needs a device.
        list.getView().findViewById(R.id.add_trigger_button).performClick();
        host.run(300);
        // A new trigger with no device picked is rejected at once, so the alert is read without
        // running the host.
        host.top().getView().findViewById(R.id.right_button_save_trigger_details).performClick();
        assertEquals("No Trigger device", alertTitle());
        // Back leaves the empty form without saving.
        host.current.onBackPressed();
        host.run(100);

        triggers.getAdapter().getView(0, null, triggers).performClick();
        host.run(300);
        View form = host.top().getView();
        TextView when = (TextView) form.findViewById(R.id.time_of_day_text);
        // Party's trigger has time condType 0, shown as "Any time of day".
        assertEquals("Any time of day", when.getText().toString());

        // The time buttons follow the choice; Cancel keeps what the form had.
        when.performClick();
        host.run(100);
        View schedule = host.top().getView();
        Spinner choice = (Spinner) schedule.findViewById(R.id.when_spinner);
        View start = schedule.findViewById(R.id.button_select_start_time_layout);
        View end = schedule.findViewById(R.id.button_select_end_time_layout);
        // The default order, with "Any time of day" first. Compare the reopened order further
        // down.
        assertEquals("[Any time of day, Before a time, After a time, Between two times]", options(choice));
        // With no time window, neither time button shows.
        assertEquals("GONE GONE", shown(start, end));
        // For indexes 1 to 3: "Before" and "After" show only the start button, and "Between" shows
        // both.
        String[] expected = {"VISIBLE GONE", "VISIBLE GONE", "VISIBLE VISIBLE"};
        for (int i = 1; i <= 3; i++) {
            choice.setSelection(i);
            host.run(100);
            assertEquals(expected[i - 1], shown(start, end));
        }
        // Picks a time and unticks Monday, then cancels. The form must keep its earlier choice.
        pickTime(host, start, "timePicker1", 0, 5);
        day(schedule, "Mon").performClick();
        schedule.findViewById(R.id.left_button_cancel_trigger_time_details).performClick();
        host.run(100);
        assertEquals("Any time of day", when.getText().toString());

        // Between 12:05 AM and 12:00 PM on every day but Monday, saved and shown again.
        when.performClick();
        host.run(100);
        schedule = host.top().getView();
        ((Spinner) schedule.findViewById(R.id.when_spinner)).setSelection(3);
        host.run(100);
        // 0:05 is stored as 5 and 12:00 as 720, minutes past midnight, as in the 5-720 expected at
        // the end.
        pickTime(host, schedule.findViewById(R.id.button_select_start_time_layout), "timePicker1", 0, 5);
        pickTime(host, schedule.findViewById(R.id.button_select_end_time_layout), "timePicker2", 12, 0);
        // Unticking Monday alone gives 126, which is 127 less 1.
        day(schedule, "Mon").performClick();
        schedule.findViewById(R.id.right_button_save_trigger_time_details).performClick();
        host.run(100);
        assertEquals("Between two times", when.getText().toString());
        when.performClick();
        host.run(100);
        schedule = host.top().getView();
        // When reopened, the stored choice is listed first, followed by the rest in their default
        // order. Index 0 is then the saved choice, not "Any time of day".
        assertEquals("[Between two times, Any time of day, Before a time, After a time]", options((Spinner) schedule.findViewById(R.id.when_spinner)));
        assertEquals("12:05 AM", time(schedule.findViewById(R.id.button_select_start_time_layout)));
        assertEquals("12:00 PM", time(schedule.findViewById(R.id.button_select_end_time_layout)));
        // Monday stays unticked and Sunday ticked, so the days came back from the saved schedule.
        assertTrue(!day(schedule, "Mon").isChecked() && day(schedule, "Sun").isChecked());
        schedule.findViewById(R.id.left_button_cancel_trigger_time_details).performClick();
        host.run(100);

        // Names are checked before anything is sent.
        EditText name = (EditText) form.findViewById(R.id.trigger_name);
        // An empty name is caught in the form itself, with its own alert title.
        name.setText("");
        form.findViewById(R.id.right_button_save_trigger_details).performClick();
        assertEquals("No Trigger Name", alertTitle());
        // Angle brackets in the name give a different alert, "Invalid Name".
        name.setText("Door <opens>");
        form.findViewById(R.id.right_button_save_trigger_details).performClick();
        assertEquals("Invalid Name", alertTitle());
        host.run(300);
        // After letting the app run, the count still matches the baseline, so neither rejected
        // save reached the hub.
        assertEquals(sent, updates());

        // Picking the device again goes back to any time of day, keeping the times and the days.
        form.findViewById(R.id.list_of_devices_button).performClick();
        host.run(100);
        // Picking Door again resets the reason and the time choice, as the next checks show.
        row((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.list_devicelist_devices), "Door").performClick();
        host.run(300);
        // The choice returns to "Any time of day", but the expected string still has 5-720 and
        // mask 126: the times and days are kept while condType becomes 0.
        assertEquals("Any time of day", when.getText().toString());
        name.setText("Door opens");
        form.findViewById(R.id.right_button_save_trigger_details).performClick();
        // Waits for exactly one more ModeUpdate, the save just clicked.
        waitFor(host, () -> updates() == sent + 1);
        // "/1" shows the reason went back to the first one after the device was picked again.
        waitFor(host, () -> ("Door opens " + door + "/1 126 0 5-720").equals(trigger(Host.hub().getMode(PARTY).getJSONArray("triggers").getJSONObject(0))));
    }

    // --- working the screens ---

    static final int PARTY = 5;
    /**
     * Door's hub id, set only when party() adds Party. The hub keeps Party across tests, so later
     * calls in the same run reuse the stored value.
     */
    private static int door;

    /**
     * Signs in with a fifth mode on the hub, Party, triggered by Door and adjusting Hall and Den,
     * and opens its profile.
     */
    private static Host party() throws Exception {
        // The lock and the null check add Party and its three devices only once, whichever test
        // calls party() first.
        synchronized (ModesTest.class) {
            if (Host.hub().getMode(PARTY) == null) {
                // Door's id is used twice in the conditions: as the condition id and as
                // trigDeviceID.
                door = Host.hub().addDevice(new JSONObject("{\"name\":\"Door\",\"deviceType\":7,\"categoryID\":2,\"roomID\":1,\"zwaveID\":13,\"value\":0}")).getInt("id");
                Host.hub().addDevice(new JSONObject("{\"name\":\"Hall\",\"deviceType\":7,\"categoryID\":2,\"roomID\":1,\"zwaveID\":11,\"value\":0}"));
                Host.hub().addDevice(new JSONObject("{\"name\":\"Den\",\"deviceType\":7,\"categoryID\":2,\"roomID\":1,\"zwaveID\":12,\"value\":0}"));
                // Two conditions, in the order trigger() reads them: first the device condition
                // with reason 1, then the time condition with condType 0 and a 0–0 window.
                String conditions = "[{\"id\":" + door + ",\"eventId\":90,\"condType\":4,\"trigDeviceID\":" + door
                        + ",\"trigReasonID\":1,\"trigReasonString\":\"is turned on\",\"timeStart\":0,\"timeEnd\":0},"
                        + "{\"id\":0,\"eventId\":90,\"condType\":0,\"timeStart\":0,\"timeEnd\":0}]";
                // Mode id 5 matches PARTY. Members 11 and 12 are the zwaveIDs of Hall and Den,
                // each at setting 100, and the single trigger gives the summary "Manually and 1
                // more trigger".
                Host.hub().addMode(new JSONObject("{\"id\":5,\"name\":\"Party\",\"active\":false,\"iconIdentifier\":1,"
                        + "\"activities\":[],\"sceneMembers\":[{\"id\":11,\"settingType\":1,\"deviceType\":7,\"setting\":100},"
                        + "{\"id\":12,\"settingType\":1,\"deviceType\":7,\"setting\":100}],"
                        + "\"triggers\":[{\"id\":90,\"name\":\"Door opens\",\"systemType\":\"Event\",\"numModeIDs\":0,\"modeIDs\":[],"
                        + "\"numEvents\":1,\"events\":[{\"id\":90,\"enabled\":true,\"daysActiveMask\":127,\"numCondsInEvent\":2,"
                        + "\"conditions\":" + conditions + "}],\"numScenes\":1,\"scenes\":[{\"id\":90,\"name\":\"Door opens\","
                        + "\"numSceneMembers\":0,\"sceneMembers\":[],\"numNotifications\":0,\"notifications\":[]}],"
                        + "\"numTimers\":0,\"timers\":[]}]}"));
            }
        }
        Host host = signIn();
        host.openTile("Modes");
        // Party is added before the app starts, so it is among the rows loaded at sign-in.
        waitFor(host, () -> rows(host).contains("Party"));
        row(host, "Party").performLongClick();
        popup(R.id.edit);
        host.run(100);
        assertTrue(host.top() instanceof ModeProfileFragment);
        return host;
    }

    /** How many ModeUpdate requests the hub has had. */
    private static int updates() throws Exception {
        // Counts every request the hub has received whose msg is ModeUpdate. optString gives ""
        // when msg is absent, so such requests are not counted.
        int count = 0;
        for (JSONObject request : Host.hub().getReceived()) {
            if ("ModeUpdate".equals(request.optString("msg"))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Each item is turned to text with String.valueOf, and List.toString joins them as "[a, b]",
     * the form the assertions expect.
     */
    private static String options(Spinner spinner) {
        List<String> options = new ArrayList<String>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            options.add(String.valueOf(spinner.getAdapter().getItem(i)));
        }
        return options.toString();
    }

    /**
     * Anything not VISIBLE, INVISIBLE included, is reported as GONE.
     */
    private static String shown(View start, View end) {
        return (start.getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE") + " " + (end.getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE");
    }

    /** The time a time button shows, e.g. "9:30 PM". */
    private static String time(View button) {
        // Joins the button's time label and meridian label with a space.
        return ((TextView) button.findViewById(R.id.label_selecttrigger_time)).getText() + " "
                + ((TextView) button.findViewById(R.id.label_selecttrigger_time_meridian)).getText();
    }

    /** The text of the view's first highlighted span. */
    private static String highlighted(View root, int id) {
        // The cast requires the text to be Spanned. Taking [0] throws when no ForegroundColorSpan
        // is present.
        Spanned text = (Spanned) ((TextView) root.findViewById(id)).getText();
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    private static String alertTitle() {
        // Returns "" when no dialog has been shown, so waitFor conditions calling .equals on the
        // title never see null.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getTitle());
    }

    /**
     * Device JSON added by signIn. Both use deviceType 7, like Party's devices, with zwaveIDs 10
     * and 9.
     */
    static final String GATE = "{\"name\":\"Gate\",\"deviceType\":7,\"categoryID\":2,\"roomID\":1,\"zwaveID\":10,\"value\":0}";
    static final String PORCH = "{\"name\":\"Porch\",\"deviceType\":7,\"categoryID\":2,\"roomID\":1,\"zwaveID\":9,\"value\":0}";

    private static Host signIn(String... devices) throws Exception {
        // A new account for each test, so each test signs in as a new user.
        String email = Host.newAccount("Secret123!");
        for (String device : devices) {
            // Devices go onto the hub before the app starts, so the first load already has them.
            Host.hub().addDevice(new JSONObject(device));
        }
        Host host = new Host().start();
        // Recorded before sign-in is asserted, so closeTheApp still closes the app when sign-in
        // fails.
        started = host;
        assertTrue(host.signIn(email, "Secret123!"));
        // Lets the app finish its start-up exchange with the hub before the test clicks anything.
        host.run(500);
        return host;
    }

    private static ListView list(Host host) {
        // Valid only while the Modes tile is on top.
        return (ListView) host.top().getView().findViewById(R.id.listview_modesstile_list);
    }

    private static List<String> rows(Host host) {
        ListView list = list(host);
        List<String> names = new ArrayList<String>();
        // Rows are built with getView and a null convertView, so every row is read, including ones
        // not laid out on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.label_listitem_mode_trigger_placeholder)).getText().toString());
        }
        return names;
    }

    /** The row of a device list showing this name. */
    private static View row(ListView list, String name) {
        // Matches on text contained anywhere in the row and returns the first match, so a name
        // that is part of another can hit the earlier row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Host.texts(row).contains(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Unlike the ListView overload, this needs the mode label to equal the name exactly.
     */
    private static View row(Host host, String name) {
        ListView list = list(host);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.label_listitem_mode_trigger_placeholder)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Opens the time picker of the button, sets the time on its dial and presses Done. */
    private static void pickTime(Host host, View button, String tag, int hour, int minute) throws Exception {
        // The button opens a picker dialog fragment. The tag tells them apart: timePicker1 for the
        // start, timePicker2 for the end.
        button.performClick();
        host.run(100);
        DialogFragment picker = (DialogFragment) ((FragmentActivity) host.current).getSupportFragmentManager().findFragmentByTag(tag);
        View dial = picker.getView();
        // The time is set on the dial directly, in 24-hour form, rather than by dragging its
        // hands.
        find(dial, RadialPickerLayout.class).setTime(hour, minute);
        // Done closes the picker and passes the time back to the schedule screen.
        dial.findViewById(com.fourmob.datetimepicker.R.id.done_button).performClick();
        host.run(100);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that returns the first view of the type, the root included, or null
        // when none is found.
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The day box of the schedule's day picker with this label. */
    private static CheckBox day(View schedule, String label) {
        // Day boxes are the picker's children, matched by their label text.
        ViewGroup days = (ViewGroup) schedule.findViewById(R.id.daypicker_selecttrigger_days);
        for (int i = 0; i < days.getChildCount(); i++) {
            if (label.equals(((CheckBox) days.getChildAt(i)).getText().toString())) {
                return (CheckBox) days.getChildAt(i);
            }
        }
        throw new AssertionError("no day " + label);
    }

    /** A trigger the hub holds: "name device/reason days when start-end". */
    private static String trigger(JSONObject trigger) throws Exception {
        // Reads only the first event, expecting the device condition first and the time condition
        // second, the order used in party().
        JSONObject event = trigger.getJSONArray("events").getJSONObject(0);
        JSONObject device = event.getJSONArray("conditions").getJSONObject(0);
        JSONObject time = event.getJSONArray("conditions").getJSONObject(1);
        return trigger.getString("name") + " " + device.getInt("trigDeviceID") + "/" + device.getInt("trigReasonID") + " "
                + event.getInt("daysActiveMask") + " " + time.getInt("condType") + " " + time.getInt("timeStart") + "-" + time.getInt("timeEnd");
    }

    /** Picks an item of the popup menu shown last. */
    private static void popup(int id) {
        // The menu's listener is called directly with the item, which does what a tap on it would
        // do.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
    }

    /** The child row of the expandable list showing this text. */
    private static View child(ExpandableListView list, String name) {
        // Searches every child of every group. A null convertView makes getChildView build a new
        // row.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View row = adapter.getChildView(g, c, false, null, list);
                if (Host.texts(row).contains(name)) {
                    return row;
                }
            }
        }
        throw new AssertionError("no child " + name);
    }

    /**
     * host.until polls the condition with a limit of 10000 and returns false when time runs out,
     * which assertTrue turns into a failure.
     */
    private static void waitFor(Host host, Callable<Boolean> condition) throws Exception {
        assertTrue(host.until(condition, 10000));
    }
}
