/*
 * Checks the main screen after sign-in through a Robolectric Host: dashboard tiles, the drawer's
 * help, legal and settings entries, rooms, users, explore links and the hub's settings. Each test
 * seeds the default hub or the cloud, then uses signIn to start a new account and wait until the
 * dashboard's Lights tile is enabled. Screens are reached through host.top() and worked by view
 * id; dialogs and popups are found as Robolectric's latest ones. Changes are confirmed on both
 * sides, in the list rows (read by their content descriptions) and in the rooms and users the hub
 * holds.
 */
package com.obberex.diplomat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.mobeta.android.dslv.DragSortListView;
import com.obberex.diplomat.Host;
import com.obberex.diplomat.RealSleep;
import com.obberex.diplomat.screens.ControllerInfoFragment;
import com.obberex.diplomat.screens.ControllerInfoFragment2;
import com.obberex.diplomat.screens.DeviceDetailFragment2;
import com.obberex.diplomat.screens.DeviceMarketingFragment;
import com.obberex.diplomat.screens.DeviceTileFragment;
import com.obberex.diplomat.screens.ExploreFragment;
import com.obberex.diplomat.screens.HelpFragment;
import com.obberex.diplomat.screens.RoomsFragment;
import com.obberex.diplomat.screens.SettingsFragment;
import com.obberex.diplomat.screens.UserEditFragment;
import com.obberex.diplomat.screens.UsersListFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The main screen after sign-in: the dashboard tiles, the drawer, rooms, users, explore and
 * settings, worked the way the app joins them, against the hub and cloud stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleep.class)
public class MainScreenTest {

    @Test
    public void tilesFollowTheHubsDevicesAndOpenDetailListOrMarketing() throws Exception {
        // The marketing text set here is what the Fans tile's marketing screen must show at the
        // end of the test.
        Host.cloud().setMarketing(17, new JSONArray("[{\"type\":1,\"title\":\"Stay cool\",\"content\":\"Fans you can schedule\"}]"));
        Host host = signIn("{\"name\":\"Plug A\",\"deviceType\":0,\"categoryID\":1,\"roomID\":1,\"value\":0}",
                "{\"name\":\"Plug B\",\"deviceType\":0,\"categoryID\":1,\"roomID\":1,\"value\":0}");
        // The colors come from the app's resources, so tile states are compared with the exact
        // values the adapter uses.
        int enabled = RuntimeEnvironment.getApplication().getResources().getColor(R.color.text_color_tile_enabled);
        int disabled = RuntimeEnvironment.getApplication().getResources().getColor(R.color.text_color_tile_disabled);
        assertEquals(enabled, tileLabel(host, "Lights").getCurrentTextColor());
        assertEquals(enabled, tileLabel(host, "Rooms").getCurrentTextColor());
        // Fans has no device, which is why its label is expected in the disabled color and its
        // tile opens marketing.
        assertEquals(disabled, tileLabel(host, "Fans").getCurrentTextColor());

        host.openTile("Lights");
        waitFor(host, () -> host.top() instanceof DeviceDetailFragment2);
        // Lights opens a detail screen listing Lamp, a device neither of the plugs added above is
        // called.
        assertTrue(Host.texts(host.top().getView()).contains("Lamp"));

        back(host);
        host.openTile("Outlets");
        assertTrue(host.top() instanceof DeviceTileFragment);

        back(host);
        host.openTile("Fans");
        assertTrue(host.top() instanceof DeviceMarketingFragment);
        waitFor(host, () -> Host.texts(host.top().getView()).contains("Fans you can schedule"));
    }

    @Test
    public void drawerReachesHelpLegalSettingsAndLogout() throws Exception {
        Host host = signIn();
        // The docs base is the pod URL without its last four characters, followed by /u/docs/, and
        // the help links are expected to start with it.
        String docs = Host.cloud().getPodUrl().substring(0, Host.cloud().getPodUrl().length() - 4) + "/u/docs/";

        host.click(R.id.button_navbar_support);
        assertTrue(host.top() instanceof HelpFragment);
        assertTrue(viewed(host, R.id.button_help_faq).getDataString().startsWith(docs + "help/faq?"));
        assertTrue(viewed(host, R.id.button_help_guide).getDataString().startsWith(docs + "help/first-time-setup-guide?"));
        // The email button starts a chooser, and the chooser's EXTRA_INTENT carries the address as
        // its scheme-specific part.
        Intent email = viewed(host, R.id.button_help_email).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@example.com", email.getData().getSchemeSpecificPart());
        host.view(R.id.button_help_talk).performClick();
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.current.getString(R.string.talk_to_us_title), shadowOf(call).getTitle());
        assertEquals("Call", call.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The call dialog is dismissed here so that the legal dialog opened next becomes the
        // latest one.
        call.dismiss();

        host.click(R.id.button_navbar_legal);
        WebView eula = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.webview_legalities_web);
        assertTrue(shadowOf(eula).getLastLoadedUrl().startsWith(docs + "eula?"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        host.click(R.id.button_navbar_settings);
        assertTrue(host.top() instanceof SettingsFragment);
        // Logout is only checked for a listener, not pressed, so nothing ends the session.
        assertTrue(host.view(R.id.button_navbar_logout).hasOnClickListeners());
    }

    @Test
    public void roomsAreListedOpenedAddedRenamedReorderedAndDeleted() throws Exception {
        // Kettle is placed in roomID 1, the room whose Kitchen row must later list it.
        Host host = signIn("{\"name\":\"Kettle\",\"deviceType\":0,\"categoryID\":7,\"roomID\":1,\"value\":0}");
        host.openTile("Rooms");
        RoomsFragment rooms = (RoomsFragment) host.top();
        waitFor(host, () -> rows(rooms).contains("Kitchen"));

        row(rooms, "Kitchen").performClick();
        host.run(300);
        assertTrue(host.top() instanceof DeviceTileFragment);
        assertTrue(Host.texts(host.top().getView()).contains("Kettle"));
        ((FragmentActivity) host.current).getSupportFragmentManager().popBackStackImmediate();

        menu(host, R.id.menu_add_room);
        answer(host, "Den");
        // Both sides must agree: the hub holds the new room and the list shows it.
        waitFor(host, () -> hubRoom("Den") != null && rows(rooms).contains("Den"));

        // A long press on a row opens the popup menu that popup() then uses.
        row(rooms, "Den").performLongClick();
        popup(R.id.rename);
        answer(host, "Study");
        waitFor(host, () -> hubRoom("Study") != null && rows(rooms).contains("Study") && !rows(rooms).contains("Den"));

        menu(host, R.id.menu_reorder_rooms);
        List<String> before = rows(rooms);
        AlertDialog reorder = ShadowAlertDialog.getLatestAlertDialog();
        DragSortListView list = (DragSortListView) shadowOf(reorder).getView().findViewById(R.id.dragsortlistview);
        // The drag itself cannot be performed, so the list's private drop listener is fetched by
        // reflection and called as if the drag had ended.
        Field drop = DragSortListView.class.getDeclaredField("mDropListener");
        drop.setAccessible(true);
        ((DragSortListView.DropListener) drop.get(list)).drop(before.indexOf("Study"), 0);
        reorder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(host, () -> rows(rooms).get(0).equals("Study"));
        // The hub stores the new order, with Study at ord 0.
        assertEquals(0, hubRoom("Study").getInt("ord"));

        row(rooms, "Study").performLongClick();
        popup(R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(host, () -> hubRoom("Study") == null && !rows(rooms).contains("Study"));
    }

    @Test
    public void roomAndUserNamesAreChecked() throws Exception {
        Host host = signIn();
        host.openTile("Rooms");
        RoomsFragment rooms = (RoomsFragment) host.top();
        waitFor(host, () -> rows(rooms).contains("Kitchen"));
        // The number of messages the hub has received so far; after the rejected inputs the count
        // must be unchanged, so none of them reached the hub.
        int sent = Host.hub().getReceived().size();

        menu(host, R.id.menu_add_room);
        // The name differs from an existing room only in case, and it is still refused as a
        // duplicate. The rename below is refused the same way.
        answer(host, "UnAssigned");
        assertEquals("Room already exists", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        menu(host, R.id.menu_add_room);
        // Markup characters in a room name fail the name check, and a toast shows instead of a
        // duplicate dialog.
        answer(host, "Den<script>");
        assertEquals(host.current.getString(R.string.text_roomstile_invalidname_toast), ShadowToast.getTextOfLatestToast());
        row(rooms, "Kitchen").performLongClick();
        popup(R.id.rename);
        answer(host, "unassigned");
        assertEquals("Room already exists", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        host.run(300);
        assertEquals(sent, Host.hub().getReceived().size());

        back(host);
        host.openTile("Users");
        menu(host, R.id.menu_create_user);
        saveUser(host, "Ann", "Lee", "not-an-e-mail");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("email address"));
        // A last name made of one space counts as missing.
        saveUser(host, "Ann", " ", "");
        assertEquals("Please enter the User's Last name.", ShadowToast.getTextOfLatestToast());
        saveUser(host, "Ann!", "Lee", "");
        assertEquals(host.current.getString(R.string.text_usersdetail_invalidname_toast), ShadowToast.getTextOfLatestToast());
        host.run(300);
        assertEquals(sent, Host.hub().getReceived().size());
        // After every refusal the user form stays in front, so nothing was saved.
        assertTrue(host.top() instanceof UserEditFragment);
    }

    @Test
    public void usersAreListedCreatedEditedAndDeleted() throws Exception {
        // A user already on the hub, so the list has a row before any user is created.
        Host.hub().addUser(new JSONObject("{\"userID\":1,\"firstName\":\"Bob\",\"lastName\":\"Ray\",\"userCode\":\"\",\"email\":\"\"}"));
        Host host = signIn();
        host.openTile("Users");
        UsersListFragment users = (UsersListFragment) host.top();
        waitFor(host, () -> rows(users).contains("Bob Ray"));

        menu(host, R.id.menu_create_user);
        saveUser(host, "Cy", "Dunn", "cy@example.com");
        // host.top() returning to the list shows that the form closed after a successful save.
        waitFor(host, () -> hubUser("Cy") != null && rows(users).contains("Cy Dunn") && host.top() == users);
        assertEquals("cy@example.com", hubUser("Cy").getString("email"));

        row(users, "Cy Dunn").performClick();
        host.run(100);
        // Opening a row fills the form with that user's saved values.
        assertEquals("Dunn", ((TextView) host.top().getView().findViewById(R.id.field_userdetail_lastname)).getText().toString());
        saveUser(host, "Cy", "Dale", "cy@example.com");
        waitFor(host, () -> "Dale".equals(hubUser("Cy").optString("lastName")) && rows(users).contains("Cy Dale"));

        row(users, "Cy Dale").performLongClick();
        popup(R.id.delete_user);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(host, () -> hubUser("Cy") == null && !rows(users).contains("Cy Dale"));
    }

    @Test
    public void exploreOpensTheDirectorsLinks() throws Exception {
        // The cloud settings that the two explore buttons are expected to open unchanged.
        Host.cloud().setSetting("buynow", "https://shop.example.com/buy");
        Host.cloud().setSetting("learnmore", "https://shop.example.com/learn");
        Host host = signIn();
        host.openTile("Explore");
        assertTrue(host.top() instanceof ExploreFragment);
        assertEquals("https://shop.example.com/buy", viewed(host, R.id.button_buy_now).getDataString());
        assertEquals("https://shop.example.com/learn", viewed(host, R.id.button_learn_more).getDataString());
    }

    @Test
    public void settingsShowTheAccountAndHubAndChangeTheHubsTimeZone() throws Exception {
        // The version and build are shown joined by a hyphen, as 7.7.4-1234.
        Host.hub().setSystemInformation("7.7.4", "1234");
        // These parameters give the address, and the hub's time, that the advanced screen must
        // display.
        Host.hub().setSystemParameters("address=192.168.1.20 netmask=255.255.255.0 gateway=192.168.1.1 dns=",
                new GregorianCalendar(2026, Calendar.JANUARY, 6, 12, 5).getTime());
        Host host = signIn();
        host.click(R.id.button_navbar_settings);
        assertTrue(host.top() instanceof SettingsFragment);
        String settings = Host.texts(host.top().getView());
        assertTrue(settings, settings.contains("Ann Lee") && settings.contains("@example.com"));
        ListView hubs = (ListView) host.view(R.id.navbar_controllerlist_list);
        View hub = hubs.getAdapter().getView(0, null, hubs);
        // The hub row's texts are its name and its status, each followed by a newline.
        assertEquals("Home\nConnected\n", Host.texts(hub));

        hub.findViewById(R.id.listitem_navbar_controller_item).performClick();
        host.run(100);
        assertTrue(host.top() instanceof ControllerInfoFragment2);
        assertEquals("Home", ((TextView) host.view(R.id.label_controllerinformation_name)).getText().toString());
        assertEquals("Connected Remote", ((TextView) host.view(R.id.label_controllerinformation_status)).getText().toString());
        TextView build = host.view(R.id.label_controllerinformation_buildnumber);
        waitFor(host, () -> "7.7.4-1234".equals(build.getText().toString()));
        assertEquals("HA7000-32", ((TextView) host.view(R.id.label_controllerinformation_hardwareversion)).getText().toString());
        TextView type = host.view(R.id.label_controllerinformation_conntype);
        waitFor(host, () -> "Ethernet".equals(type.getText().toString()));

        // A long press on Edit opens the advanced information screen rather than the basic one.
        host.view(R.id.button_controllerinformation_edit).performLongClick();
        host.run(100);
        assertTrue(host.top() instanceof ControllerInfoFragment);
        TextView zone = (TextView) host.top().getView().findViewById(R.id.label_controlleradvancedinformation_timezone);
        waitFor(host, () -> "America/New_York".equals(zone.getText().toString()));
        // The hub's set time is shown in 12-hour form.
        assertEquals("12:05 PM", ((TextView) host.view(R.id.label_controlleradvancedinformation_time)).getText().toString());
        assertEquals("192.168.1.20", ((TextView) host.view(R.id.label_controlleradvancedinformation_address)).getText().toString());
        // A row tapped and then cancelled is forgotten: Change alone keeps the hub's zone.
        zone.performClick();
        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        // Item 5 is picked and then cancelled. The Change pressed next, with no new pick, must
        // leave the hub's zone as it was.
        shadowOf(cancelled).clickOnItem(5);
        cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        zone.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(500);
        assertEquals("America/New_York", Host.hub().getTimeZone());
        zone.performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // Item 3 of the zone list is expected to be America/Chicago, both on the hub and on the
        // screen.
        shadowOf(choose).clickOnItem(3);
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(host, () -> "America/Chicago".equals(Host.hub().getTimeZone()) && "America/Chicago".equals(zone.getText().toString()));
    }

    // --- working the screens ---

    /** Adds the devices to the hub stand-in, then signs a new account in to the dashboard. */
    private static Host signIn(String... devices) throws Exception {
        // Every account signed in by this class uses the same password as HubsTest.
        String email = Host.newAccount("Secret123!");
        for (String device : devices) {
            // Devices are added before sign-in so that the dashboard's first load already includes
            // them.
            Host.hub().addDevice(new JSONObject(device));
        }
        final Host host = new Host().start();
        assertTrue(host.signIn(email, "Secret123!"));
        // The Lights tile turning enabled marks that the dashboard has its devices; its label's
        // color is the only signal read.
        waitFor(host, () -> tileLabel(host, "Lights").getCurrentTextColor()
                == RuntimeEnvironment.getApplication().getResources().getColor(R.color.text_color_tile_enabled));
        // Extra running time so that late dashboard updates finish before a test starts clicking.
        host.run(300);
        return host;
    }

    /** The dashboard tile with this title, as the grid's adapter makes it. */
    private static TextView tileLabel(Host host, String title) {
        // The tile view comes from host.tile, and its title label sits inside that view.
        return (TextView) host.tile(title).findViewById(R.id.label_dashboard_title);
    }

    private static void back(Host host) throws Exception {
        // The activity handles back, which pops the fragment in front; the run lets the pop
        // finish.
        host.current.onBackPressed();
        host.run(200);
    }

    /** Picks an item of the options menu in the screen in front. */
    private static void menu(Host host, int id) throws Exception {
        // The item goes straight to the fragment's handler, and a short run lets any dialog it
        // opens appear.
        host.top().onOptionsItemSelected(new RoboMenuItem(id));
        host.run(100);
    }

    /** Types the answer into the dialog in front and presses its positive button. */
    private static void answer(Host host, String text) throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
    }

    /** Picks an item of the popup menu shown last. */
    private static void popup(int id) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the item looked up by id, as if the item
        // had been tapped.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
    }

    /** Fills the user form in front and presses Save. */
    private static void saveUser(Host host, String first, String last, String email) throws Exception {
        // The form is read from whichever fragment is in front, so this works for both creating
        // and editing a user.
        View form = host.top().getView();
        ((EditText) form.findViewById(R.id.field_userdetail_firstname)).setText(first);
        ((EditText) form.findViewById(R.id.field_userdetail_lastname)).setText(last);
        ((EditText) form.findViewById(R.id.field_userdetail_email)).setText(email);
        form.findViewById(R.id.button_userdetail_save).performClick();
        host.run(100);
    }

    /** Clicks the view and returns the ACTION_VIEW (or chooser) intent it started. */
    private static Intent viewed(Host host, int id) {
        host.view(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only the
        // activity this click started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static ListView list(Fragment fragment) {
        // Any fragment other than a RoomsFragment is treated as the user list.
        return fragment instanceof RoomsFragment
                ? (ListView) fragment.getView().findViewById(R.id.listview_roomstile_list)
                : (ListView) fragment.getView().findViewById(R.id.list_userslist_users);
    }

    /** The row titles of the room or user list, in order. */
    private static List<String> rows(Fragment fragment) {
        ListView list = list(fragment);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Titles come from each row's content description; String.valueOf turns a missing one
            // into "null".
            names.add(String.valueOf(list.getAdapter().getView(i, null, list).getContentDescription()));
        }
        return names;
    }

    private static View row(Fragment fragment, String name) {
        ListView list = list(fragment);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(String.valueOf(row.getContentDescription()))) {
                return row;
            }
        }
        // An unknown name fails the test at once, instead of the caller going on with a null row.
        throw new AssertionError("no row " + name);
    }

    private static JSONObject hubRoom(String name) throws Exception {
        // Returns the first room the hub holds with this name, or null when there is none.
        for (JSONObject room : Host.hub().getRooms()) {
            if (name.equals(room.optString("name"))) {
                return room;
            }
        }
        return null;
    }

    private static JSONObject hubUser(String firstName) throws Exception {
        // Matches on first name only, so the first user with that first name is returned.
        for (JSONObject user : Host.hub().getUsers()) {
            if (firstName.equals(user.optString("firstName"))) {
                return user;
            }
        }
        return null;
    }

    private static void waitFor(Host host, Callable<Boolean> condition) throws Exception {
        // Same 10-second limit as in HubsTest, but a failure carries no description of the screen.
        assertTrue(host.until(condition, 10000));
    }

}
