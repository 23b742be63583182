/*
 * Covers the app-wide services the screens depend on, each through its public calls.
 * UiFlowBroadcaster requests travel as main-looper broadcasts to whichever activity is resumed, so
 * every request here is followed by idle() before its result is read. AppPreferences and
 * ControllerSession are written through the application's session and then read back by fresh
 * instances, which sees only what was persisted. The last test signs in against Host and polls the
 * Controller's managers until the hub's lists have arrived, after first checking that EventKey
 * compares by value as a map key.
 */
package com.obberex.diplomat.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.Host;
import com.obberex.diplomat.activities.ErrorActivity;
import com.obberex.diplomat.activities.HubMigrationActivity;
import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.category.DeviceCategory;
import com.obberex.diplomat.category.ThermostatMode;
import com.obberex.diplomat.models.AppPreferences;
import com.obberex.diplomat.models.Controller;
import com.obberex.diplomat.models.ControllerSession;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.models.Thermostat;
import com.obberex.diplomat.uiflow.UiFlowBroadcaster;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import lib.zonoff.diplomat.accessories.AppUtils;
import lib.zonoff.diplomat.accessories.EventKey;

/**
 * The rules the app core rests on: the UI flow broadcast round trip, the session store and its
 * request entries, the shared validation helpers, and the hub's lists reaching the managers the
 * callers read through Controller, routed by EventKey.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {

    /**
     * Runs every task queued on the main looper so that posted broadcasts and their UI work finish
     * before the next assertion reads the screen.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void uiFlowBroadcastsReachTheActivityInFront() throws Exception {
        // setup() drives the activity to the resumed state, which makes it the front activity that
        // handles flow broadcasts.
        ActivityController<ErrorActivity> controller = Robolectric.buildActivity(ErrorActivity.class).setup();
        ErrorActivity front = controller.get();
        UiFlowBroadcaster flow = DiplomatApplication.getInstance().getUiFlowController();

        flow.showProgressDialog("On its way...", "Connecting to the server", true, false);
        idle();
        // The same dialog reference is checked again after hideProgressDialog, which shows that
        // the hide acts on the dialog already open rather than on a new one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        assertTrue(dialog.isShowing());
        flow.hideProgressDialog();
        idle();
        assertFalse(dialog.isShowing());

        flow.showErrorActivity("The hub went away");
        idle();
        // The error screen is started by the front activity, so its intent is recorded on that
        // activity's shadow.
        Intent error = shadowOf(front).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
        // Building a second ErrorActivity from the recorded intent shows that the message travels
        // inside the intent and ends up in label_error.
        ErrorActivity shown = Robolectric.buildActivity(ErrorActivity.class, error).setup().get();
        assertEquals("The hub went away", ((TextView) shown.findViewById(R.id.label_error)).getText().toString());

        flow.showMainActivity();
        flow.showHubMigrationActivity("00:11:22:33:44:66");
        idle();
        // Keying the started intents by class name keeps the check independent of the order in
        // which the two broadcasts were handled.
        Map<String, Intent> started = new HashMap<String, Intent>();
        for (Intent next; (next = shadowOf(front).getNextStartedActivity()) != null; ) {
            started.put(next.getComponent().getClassName(), next);
        }
        assertEquals(2, started.size());
        Intent main = started.get(MainActivity.class.getName());
        // The main screen is started with FLAG_ACTIVITY_CLEAR_TOP, so activities stacked above an
        // existing MainActivity are cleared.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Intent migration = started.get(HubMigrationActivity.class.getName());
        assertEquals("00:11:22:33:44:66", migration.getStringExtra(HubMigrationActivity.EXTRA_MAC));

        // With the app in the background no error screen starts; a finish request still reaches
        // every live screen with the tag.
        controller.pause();
        // After pause() this activity is no longer resumed; the null next-started intent shows
        // that the error request started nothing.
        flow.showErrorActivity("late");
        idle();
        assertNull(shadowOf(front).getNextStartedActivity());
        assertFalse(front.isFinishing());
        // The finish request matches ErrorActivity.TAG, so it reaches the paused activity as well.
        flow.finishActivity(ErrorActivity.TAG);
        idle();
        assertTrue(front.isFinishing());
    }

    @Test
    public void storedSignInAndHubsSurviveAReloadUntilLogout() throws Exception {
        DiplomatApplication app = DiplomatApplication.getInstance();
        // store is the live session's preferences object; the AppPreferences and ControllerSession
        // built below are new objects that can only read what was saved.
        AppPreferences store = app.getSession().getStore();
        // The username is domain and account joined by a backslash; after the reload it reads back
        // with a space between them and splits into getDomain and getAccountName.
        store.setUsername("Ann\\Lee");
        store.setDeviceToken("token-1");
        store.setUserEmail("ann@example.com");
        // saveCredentials persists the token, email and username set above so that a new
        // AppPreferences can read them.
        store.saveCredentials();
        Controller cabin = new Controller();
        cabin.mergeFrom(new JSONObject("{\"name\":\"Cabin\",\"mac\":\"aa:bb:cc:dd:ee:ff\",\"connected\":true,\"hwVersion\":32}"));
        app.getSession().addControllers(new ArrayList<Controller>(Arrays.asList(cabin)));
        // The current hub is chosen by its name, the same name that hasController looks up after
        // the restart.
        app.getSession().setCurrentController("Cabin");

        // What the next start reads back.
        AppPreferences reloaded = new AppPreferences();
        assertEquals("token-1", reloaded.getDeviceToken());
        assertEquals("ann@example.com", reloaded.getUserEmail());
        assertEquals("Ann Lee", reloaded.getUsername());
        assertEquals("Ann", reloaded.getDomain());
        assertEquals("Lee", reloaded.getAccountName());
        // The restored Cabin keeps its mac but reports not connected even though it was merged
        // with connected true, so the connection flag is not carried across a reload.
        ControllerSession restarted = new ControllerSession();
        assertTrue(restarted.hasController("Cabin"));
        Controller restored = restarted.getActiveController();
        assertEquals("aa:bb:cc:dd:ee:ff", restored.getMac());
        assertFalse(restored.isConnected());

        // After logout the live store returns null for the token while a newly loaded store
        // returns an empty string, so readers of either must handle both forms of "signed out".
        app.logout();
        assertNull(store.getDeviceToken());
        assertEquals(0, app.getSession().getControllerCount());
        AppPreferences afterLogout = new AppPreferences();
        assertEquals("", afterLogout.getDeviceToken());
        assertEquals("", afterLogout.getUserEmail());
        ControllerSession empty = new ControllerSession();
        assertEquals(0, empty.getControllers().size());
        assertNull(empty.getActiveController());
    }

    @Test
    public void aReplyClosesTheEntryItsRequestWaitsOn() throws Exception {
        ControllerSession session = DiplomatApplication.getInstance().getSession();
        JSONArray rooms = new JSONArray("[{\"id\":1,\"name\":\"Kitchen\",\"ord\":0}]");
        // addEntry opens a waiting entry for a request name; until a reply arrives it is active
        // and holds no value.
        session.addEntry("RoomGetList");
        assertTrue(session.isEntryActive("RoomGetList"));
        assertNull(session.getEntryValue("RoomGetList"));

        // A reply for a name with no open entry leaves other entries untouched and creates no
        // entry of its own.
        session.setEntryValue("UserGetList", 0, new JSONArray());
        assertTrue(session.isEntryActive("RoomGetList"));
        assertFalse(session.isEntryActive("UserGetList"));
        assertNull(session.getEntryValue("UserGetList"));

        // The matching reply closes the entry and stores both parts: getEntryValue returns the 0
        // passed here and getEntryArray returns the rooms.
        session.setEntryValue("RoomGetList", 0, rooms);
        assertFalse(session.isEntryActive("RoomGetList"));
        assertEquals(Integer.valueOf(0), session.getEntryValue("RoomGetList"));
        assertEquals("Kitchen", session.getEntryArray("RoomGetList").getJSONObject(0).getString("name"));

        // Sending the same request again waits anew.
        session.addEntry("RoomGetList");
        assertTrue(session.isEntryActive("RoomGetList"));
        // Reopening the entry discards the earlier reply's array, so a caller cannot read stale
        // rooms while it waits.
        assertNull(session.getEntryArray("RoomGetList"));
        // removeEntry stops the wait without a reply; the entry then reads as inactive.
        session.removeEntry("RoomGetList");
        assertFalse(session.isEntryActive("RoomGetList"));
    }

    @Test
    public void sharedChecksAcceptAndRejectAsTheirCallersNeed() throws Exception {
        // Names of rooms, activities, triggers and users.
        assertTrue(AppUtils.isValid("Kitchen"));
        // Apostrophes, spaces and digits are accepted; empty text, text of only spaces and text
        // containing angle brackets are rejected.
        assertTrue(AppUtils.isValid("O'Brien's room 2"));
        assertFalse(AppUtils.isValid(""));
        assertFalse(AppUtils.isValid("   "));
        assertFalse(AppUtils.isValid("<b>Den</b>"));

        // hasText trims before it decides: a view holding only spaces counts as empty, and padded
        // text counts as present.
        TextView profile = new TextView(DiplomatApplication.getInstance());
        profile.setText("  ");
        assertFalse(AppUtils.hasText(profile));
        profile.setText(" Night ");
        assertTrue(AppUtils.hasText(profile));

        // Lock codes: four digits.
        assertTrue(AppUtils.isNumeric("0429"));
        assertFalse(AppUtils.isNumeric("12a4"));
        // A leading minus sign is rejected like a letter, so only unsigned digit strings such as
        // "0429" pass.
        assertFalse(AppUtils.isNumeric("-123"));
        assertFalse(AppUtils.isNumeric(""));

        // A thermostat's supported modes are bits at the modes' ordinals.
        Thermostat thermostat = new Thermostat();
        // Each supported mode sets the bit at its enum ordinal, so this mask holds only the Heat
        // and Cool bits; the clear bits for Off and Auto read as unsupported.
        thermostat.put("supportedModes", (1 << ThermostatMode.Heat.ordinal()) | (1 << ThermostatMode.Cool.ordinal()));
        assertTrue(thermostat.supportsMode(ThermostatMode.Heat));
        assertTrue(thermostat.supportsMode(ThermostatMode.Cool));
        assertFalse(thermostat.supportsMode(ThermostatMode.Off));
        assertFalse(thermostat.supportsMode(ThermostatMode.Auto));

        // A timer's start, in minutes after midnight, shown as a time of day.
        Calendar start = AppUtils.minutesToCalendar(13 * 60 + 5);
        // 13 * 60 + 5 = 785 minutes gives hour 13 and minute 5 with seconds set to zero; 0 minutes
        // gives hour 0.
        assertEquals(13, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, start.get(Calendar.MINUTE));
        assertEquals(0, start.get(Calendar.SECOND));
        assertEquals(0, AppUtils.minutesToCalendar(0).get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void hubListsAndPushesReachTheManagersTheCallersRead() throws Exception {
        // EventKey works as a map key by value: a new key built from the same three parts finds
        // the route, and a key that differs in its first part, its third part, or has a null third
        // part does not.
        EventKey rooms = new EventKey("DataUpdate", "DataUpdate", "RoomListV2Type");
        Map<EventKey, String> routes = new HashMap<EventKey, String>();
        routes.put(rooms, "rooms");
        assertEquals("rooms", routes.get(new EventKey("DataUpdate", "DataUpdate", "RoomListV2Type")));
        assertNull(routes.get(new EventKey("DataUpdate", "DataUpdate", "UsersListType")));
        assertNull(routes.get(new EventKey("message", "DataUpdate", "RoomListV2Type")));
        assertNotEquals(rooms, new EventKey("DataUpdate", "DataUpdate", null));

        // newAccount creates a hub account and returns the email used to sign in; the user, mode
        // and activity below are added on the hub before sign-in.
        String email = Host.newAccount("Secret123!");
        Host.hub().addUser(new JSONObject("{\"userID\":7,\"firstName\":\"Bo\",\"lastName\":\"Ek\",\"userCode\":\"1234\",\"email\":\"bo@example.com\"}"));
        Host.hub().addMode(new JSONObject("{\"name\":\"Away\",\"active\":false,\"iconIdentifier\":1}"));
        Host.hub().addActivity(3, new JSONObject("{\"id\":31,\"name\":\"Movie night\",\"systemType\":0}"));
        // The hub assigns device ids, so the lamp's id is found by its name; it stays -1 if no
        // device is named Lamp.
        int lampId = -1;
        for (JSONObject device : Host.hub().getDevices()) {
            if ("Lamp".equals(device.optString("name"))) {
                lampId = device.getInt("id");
            }
        }

        final Host host = new Host().start();
        assertTrue(host.signIn(email, "Secret123!"));
        final Controller hub = DiplomatApplication.getInstance().getSession().getCurrentController();
        assertNotNull(hub);
        // Each manager is filled from its own hub reply, so all five are polled together until
        // they hold the hub's items or the 10000 limit runs out.
        assertTrue(host.until(() -> names(hub.getRoomManager().getRooms()).contains("Kitchen")
                && names(hub.getDeviceManager().getDevices()).contains("Lamp")
                && hub.getUserManager().getUsers().size() > 0
                && names(hub.getModeManager().getModes()).contains("Away")
                && names(hub.getActivityManager().getActivities()).contains("Movie night"), 10000));
        assertEquals("Bo", hub.getUserManager().getUsers().getAt(0).toJsonObject().optString("firstName"));
        // getDevicesByCategory filters the held devices by category id; the lamp comes from the
        // hub in the light category.
        assertTrue(names(hub.getConnectionManager().getDevicesByCategory(DeviceCategory.INTUITY_LIGHT_ID)).contains("Lamp"));

        // The rename is made on the hub after sign-in; the app must receive it and merge it into
        // the device it already holds.
        Host.hub().updateDevice(lampId, new JSONObject("{\"name\":\"Desk lamp\"}"));
        assertTrue(host.until(() -> names(hub.getDeviceManager().getDevices()).contains("Desk lamp"), 5000));
        // getDevice by id returns the merged name, the same object the device manager lists.
        assertEquals("Desk lamp", hub.getDevice(lampId).getName());
    }

    /**
     * Reads "name" from each item's JSON; every item must be an ObberexJsonObject, and an item
     * without a name contributes an empty string.
     */
    private static ArrayList<String> names(Collection<?> items) {
        ArrayList<String> names = new ArrayList<String>();
        for (Object item : items) {
            names.add(((ObberexJsonObject) item).toJsonObject().optString("name"));
        }
        return names;
    }
}
