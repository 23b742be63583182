/*
 * Drives the app's hub registration, Wi-Fi, Ethernet and WPS setup, and migration from one hub to
 * another through a Robolectric Host. Each test first seeds accounts, registration codes and hubs
 * in Host.cloud() and in HubStandIn objects, then starts a Host and works the screens by view id.
 * It asserts on both sides: what the app shows, and what the cloud records or the hub reports it
 * joined. waitFor and polling keep running the app until a condition holds, and on timeout they
 * fail with host.screen() as the message. newHub gives each test's hub a loopback address of its
 * own, derived from the shared hub's address, so the hubs don't collide.
 */
package com.obberex.diplomat.hubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.Host;
import com.obberex.diplomat.RealSleep;
import com.obberex.diplomat.activities.ControllerRegistrationActivity;
import com.obberex.diplomat.activities.ErrorActivity;
import com.obberex.diplomat.activities.HubMigrationActivity;
import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.controllerregistration.ControllerSuccessFragment;
import com.obberex.diplomat.screens.ControllerInfoFragment2;
import com.obberex.diplomat.hubconnection.WirelessSelectionFragment;
import com.obberex.diplomat.hubconnection.WpsConnectFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.hub.HubStandIn;

/**
 * Hub registration, network setup and migration, worked the way the app joins them, against the
 * cloud and hub stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleep.class)
public class HubsTest {

    /**
     * The one password every account in this class is created with and signed in with.
     */
    private static final String PASSWORD = "Secret123!";

    @Test
    public void anAccountWithoutHubsRegistersOneAndStartsOnIt() throws Exception {
        String email = Host.newEmail();
        Host.registerUser(email, PASSWORD);
        Host.cloud().addAccount(email, PASSWORD, "Ann", "Lee");
        HubStandIn hub = newHub(1, "00:11:22:33:55:01");
        // This is the only registration code the cloud knows in this test, so any other code
        // entered later fails the cloud lookup.
        Host.cloud().addRegistrationCode("K7Q2ZP", hub.getMac(), "hub-101", 32, true);

        Host host = new Host().start();
        host.submitSignIn(email, PASSWORD);
        // The account has no hub yet, so sign-in is expected to land on registration rather than
        // on the dashboard.
        waitFor(host, () -> host.current instanceof ControllerRegistrationActivity);

        // model, then the two instruction steps, then the form
        GridView models = (GridView) host.view(R.id.image_controller_grid);
        // The model grid offers exactly two models, and the first right-button press below accepts
        // the one already chosen.
        assertEquals(2, models.getAdapter().getCount());
        host.click(R.id.button_controllerregistration_right);
        host.click(R.id.button_controllerregistration_right);
        host.click(R.id.button_controllerregistration_right);
        assertNotNull(host.view(R.id.field_registercontroller_regCode));

        // A five-character code is rejected with the hub-registration toast, while the zip here is
        // well formed, so only the code can be at fault.
        fill(host, "K7Q2Z", "Cottage", "10001");
        assertEquals(host.current.getString(R.string.error_zip_code_hub_registration_text), ShadowToast.getTextOfLatestToast());
        // With a full code, a four-digit zip is what fails, and it shows a different toast from
        // the code check.
        fill(host, "K7Q2ZP", "Cottage", "1000");
        assertEquals(host.current.getString(R.string.error_zip_code_text), ShadowToast.getTextOfLatestToast());
        // The postal code passes the form's checks, so the unknown code reaches the cloud and the
        // error toast repeats that code back.
        fill(host, "ZZZZZZ", "Cottage", "k1a 0b1");
        waitFor(host, () -> "We couldn't find a hub with the registration code ZZZZZZ.".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed lookup the Save button must be clickable again, or the form could not
        // be sent a second time.
        assertTrue(((Button) host.view(R.id.button_controllerregistration_right)).isClickable());

        // The code and postal code are typed in lower case: the code still matches, and the stored
        // zip comes back upper-cased.
        fill(host, "k7q2zp", "Cottage", "k1a 0b1");
        waitFor(host, () -> host.top() instanceof ControllerSuccessFragment);
        JSONObject held = Host.cloud().getHub(email, hub.getMac());
        assertEquals("Cottage", held.getString("name"));
        assertEquals("K1A 0B1", Host.cloud().getRegistration(email).getString("zip"));
        // A successful registration also makes the new hub the session's current controller, not
        // only a record in the cloud.
        assertEquals("Cottage", app().getSession().getCurrentController().getName());

        // Get Started leaves registration for the start screen below it.
        host.click(R.id.button_controllerregistration_right);
        assertTrue(host.current.isFinishing());
    }

    @Test
    public void registeringFromSettingsLeadsToTheHubsWifiSetupOnTheDashboard() throws Exception {
        // Cafe is given a null password, which makes it the open network that triggers the
        // insecure-network warning later in this test.
        HubStandIn hub = newHub(2, "00:11:22:33:55:02");
        hub.addWifiNetwork("Loft", 80, "loft-pass");
        hub.addWifiNetwork("Cafe", 40, null);
        Host.cloud().addRegistrationCode("R2D2C3", hub.getMac(), "hub-102", 32, true);
        // Host.newAccount makes an account that already has the default hub, so registration here
        // starts from Settings rather than from sign-in.
        Host host = signedIn(Host.newAccount(PASSWORD));

        registerFromSettings(host, "R2D2C3", "Loft Hub", "94103-1234");

        // Connect to WiFi: the app starts again on the new hub and the dashboard opens its setup.
        host.click(R.id.button_controllerregistration_left);
        // Both conditions are needed: MainActivity alone can show before the dashboard has put the
        // setup's three-button screen on top.
        waitFor(host, () -> host.current instanceof MainActivity && host.view(R.id.button_threebuttoninstruction_right) != null);
        assertEquals(hub.getMac(), app().getSession().getCurrentController().getMac());
        // The pending flag is what sends the dashboard into Wi-Fi setup, and it has to stay set
        // until the join succeeds.
        assertTrue(app().getSession().getStore().isWirelessSetupPending());

        // Turned while the choice shows, the restored screen (first; the dashboard adds another
        // over it as it resumes) keeps its title and buttons, and Wi-Fi still works.
        host.recreate();
        assertEquals(host.current.getString(R.string.title_wirelessconnectiontype),
                ((TextView) host.view(R.id.label_threebuttoninstruction_title)).getText().toString());
        assertEquals(host.current.getString(R.string.button_wifichoosetype_right),
                ((Button) host.view(R.id.button_threebuttoninstruction_right)).getText().toString());
        host.click(R.id.button_threebuttoninstruction_right);
        // With no choice made, the picker's selected network is expected to be Loft.
        assertEquals("Loft", ((TextView) ((Spinner) wifiPicker(host).findViewById(R.id.spinner_wifiselection_networks)).getSelectedView()
                .findViewById(R.id.label_wirelessnetwork_name)).getText().toString());
        // The open network warns; Cancel brings the picker back.
        join(host, 1, "");
        host.run(100);
        dialog("This network is not secure").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.run(100);
        join(host, 0, "loft-pass");
        waitFor(host, () -> dialog("Success") != null);
        // The hub itself reports the join, so the test proves the request reached it with the
        // right network.
        assertEquals("Loft", hub.getJoinedWifiNetwork());
        dialog("Success").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        // Confirming the Success dialog clears the pending flag, so the dashboard won't open Wi-Fi
        // setup again.
        assertFalse(app().getSession().getStore().isWirelessSetupPending());
        // A turn keeps the Done screen working.
        host.recreate();

        // Done reconnects locally; the hub isn't announced on Bonjour, so the error screen shows.
        host.click(R.id.button_twobuttoninstruction_right);
        // The wait allows 20 seconds, twice waitFor's limit, because the error screen shows only
        // once the local reconnect has failed.
        assertTrue(host.screen(), host.until(() -> host.current instanceof ErrorActivity, 20000));
        assertEquals(host.current.getString(R.string.error_hubs_not_connected),
                ((TextView) host.view(R.id.label_error)).getText().toString());
    }

    @Test
    public void registeringBesideAnOlderHubOpensItsMigrationFromTheSuccessScreen() throws Exception {
        String email = Host.newAccount(PASSWORD);
        // A hub already on the account is what makes the success screen offer to move onto the new
        // hub.
        Host.cloud().addHub(email, "Basement", "00:11:22:33:55:05", "hub-105", 31, true);
        HubStandIn hub = newHub(6, "00:11:22:33:55:06");
        Host.cloud().addRegistrationCode("M0V3H6", hub.getMac(), "hub-106", 32, true);
        Host host = signedIn(email);

        registerFromSettings(host, "M0V3H6", "Attic Hub", "94103");

        // Move opens the migration of the new hub.
        dialog(host.current.getString(R.string.text_dialog_migrate_title)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(host, () -> host.current instanceof HubMigrationActivity);
        // The migration is opened for the newly registered hub, whose MAC arrives in the intent's
        // EXTRA_MAC extra.
        assertEquals(hub.getMac(), host.current.getIntent().getStringExtra(HubMigrationActivity.EXTRA_MAC));
    }

    @Test
    public void hubSettingsMigrateAnOldHubToThisOneThroughAFailedStep() throws Exception {
        String email = Host.newEmail();
        Host.registerUser(email, PASSWORD);
        Host.cloud().addAccount(email, PASSWORD, "Ann", "Lee");
        // The old hub gets a HubStandIn of its own so that its online state can change apart from
        // the current hub.
        HubStandIn old = newHub(3, "00:11:22:33:55:03");
        Host.cloud().addHub(email, "Basement", old.getMac(), "hub-103", 31, true);
        // canMigrate is set on the current hub's record so that its settings offer the migrate
        // menu item.
        Host.cloud().addHub(email, Host.HUB_NAME, Host.HUB_MAC, "hub-1", 32, true).put("canMigrate", true);
        // Host.hub() is called only for its side effect before sign-in; its result is not used.
        Host.hub();
        Host host = signedIn(email);

        host.click(R.id.button_navbar_settings);
        ListView hubs = (ListView) host.view(R.id.navbar_controllerlist_list);
        // The hub is found by name rather than by position because two hubs are listed. Every row
        // whose name matches gets clicked.
        for (int i = 0; i < hubs.getAdapter().getCount(); i++) {
            View row = hubs.getAdapter().getView(i, null, hubs);
            if (Host.HUB_NAME.equals(((TextView) row.findViewById(R.id.label_listitem_navbar_name)).getText().toString())) {
                row.findViewById(R.id.listitem_navbar_controller_item).performClick();
            }
        }
        host.run(200);
        assertTrue(host.top() instanceof ControllerInfoFragment2);
        // The menu item is passed straight to the fragment's handler, since no options menu is
        // opened under Robolectric here.
        host.top().onOptionsItemSelected(new RoboMenuItem(R.id.menu_migratehub));
        dialog(host.current.getString(R.string.text_dialog_migrate_title)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(host, () -> host.current instanceof HubMigrationActivity);

        // The report lists the old hub as available; it goes offline once the migration starts.
        ListView report = (ListView) host.view(R.id.list_hubmigratereplace_controllers);
        // The adapter is set only once the report has loaded, so it is null-checked first; exactly
        // one row means only the old hub is listed.
        waitFor(host, () -> report.getAdapter() != null && report.getAdapter().getCount() == 1);
        View row = report.getAdapter().getView(0, null, report);
        assertEquals("Basement", ((TextView) row.findViewById(R.id.controller_name)).getText().toString());
        assertEquals("Available", ((TextView) row.findViewById(R.id.controller_status)).getText().toString());
        // The old hub goes offline after the report shows it as Available but before the move
        // starts, which makes the backup step fail.
        Host.cloud().setHubConnected(old.getMac(), false);
        row.findViewById(R.id.fallback_hublist_item).performClick();
        dialog(host.current.getString(R.string.text_migration_proceed_title)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String failed = host.current.getString(R.string.text_hubmigrationprogress_error_backup_title);
        // polling is used instead of waitFor because the migration's status checks are delayed
        // posts that only run while the main looper's clock moves on.
        polling(host, () -> dialog(failed) != null);

        // Back online, Try again runs the migration to its end.
        Host.cloud().setHubConnected(old.getMac(), true);
        // The positive button of the failed-backup dialog retries the migration, now with the old
        // hub back online.
        dialog(failed).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView percent = (TextView) host.view(R.id.label_hubmigrationprogress_percent);
        polling(host, () -> "100%".equals(percent.getText().toString()) && host.view(R.id.button_hubmigrationprogress_next).isEnabled());
        // Once the migration has finished, the cloud no longer lists the old hub on the account.
        assertNull(Host.cloud().getHub(email, old.getMac()));
        host.click(R.id.button_hubmigrationprogress_next);
        // Next returns to the dashboard, and the wait lasts until the socket to the hub has
        // connected again.
        waitFor(host, () -> host.current instanceof MainActivity && app().getSocketManager().isConnected());
        assertEquals(Host.HUB_MAC, app().getSession().getCurrentController().getMac());
        // The session drops the migrated hub as well, not only the cloud.
        assertFalse(app().getSession().hasController("Basement"));
    }

    @Test
    public void hubSettingsCheckEthernetJoinWifiAndStartWps() throws Exception {
        String email = Host.newEmail();
        Host.registerUser(email, PASSWORD);
        Host.cloud().addAccount(email, PASSWORD, "Ann", "Lee");
        HubStandIn hub = newHub(4, "00:11:22:33:55:04");
        hub.addWifiNetwork("Attic", 70, "attic-pass");
        hub.addWifiNetwork("Porch", 50, "porch-pass");
        Host.cloud().addHub(email, "Garage", hub.getMac(), "hub-104", 32, true);
        Host host = signedIn(email);

        // Ethernet: unplugged fails, plugged in connects.
        hubSettings(host);
        host.click(R.id.button_controllerinformation_ethernet);
        // Each instruction screen here is turned once and keeps working.
        host.recreate();
        // The hub is unplugged before Connect is pressed, so this first Ethernet attempt fails.
        hub.setWired(false);
        host.click(R.id.button_twobuttoninstruction_right);
        waitFor(host, () -> dialog("Couldn't connect to network") != null);
        dialog("Couldn't connect to network").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        hub.setWired(true);
        host.click(R.id.button_twobuttoninstruction_right);
        waitFor(host, () -> "Successfully connected to Ethernet".equals(ShadowToast.getTextOfLatestToast()));

        // Wi-Fi: the hub's networks; a wrong password is refused, the right one joins.
        hubSettings(host);
        host.click(R.id.button_controllerinformation_wireless);
        host.click(R.id.button_wirelessselection_wifi);
        host.recreate();
        host.click(R.id.button_twobuttoninstruction_right);
        // Position 0 is Attic, the first network added; the wrong password must leave the hub
        // joined to no network at all.
        join(host, 0, "wrong");
        waitFor(host, () -> dialog("Couldn't connect to network") != null);
        assertNull(hub.getJoinedWifiNetwork());
        dialog("Couldn't connect to network").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.click(R.id.button_twobuttoninstruction_right);
        join(host, 0, "attic-pass");
        waitFor(host, () -> dialog("Success") != null);
        assertEquals("Attic", hub.getJoinedWifiNetwork());
        dialog("Success").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // On Attic, a wrong password for another network is refused too.
        hubSettings(host);
        host.click(R.id.button_controllerinformation_wireless);
        host.click(R.id.button_wirelessselection_wifi);
        host.click(R.id.button_twobuttoninstruction_right);
        // Position 1 is Porch. A failed join must not disturb the network the hub is already on.
        join(host, 1, "wrong");
        waitFor(host, () -> dialog("Couldn't connect to network") != null);
        assertEquals("Attic", hub.getJoinedWifiNetwork());
        dialog("Couldn't connect to network").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // WPS: its screen reconnects to the hub and returns to the choice of connection.
        hubSettings(host);
        host.click(R.id.button_controllerinformation_wireless);
        // The count of messages the hub has received so far, so that the search below looks only
        // at messages sent after WPS opens.
        int sent = hub.getReceived().size();
        host.click(R.id.button_wirelessselection_wps);
        assertTrue(host.top() instanceof WpsConnectFragment);
        host.recreate();
        // Back at once; once connected the app goes on to its dashboard.
        host.view(R.id.button_threebuttoninstruction_left).performClick();
        assertTrue(host.top() instanceof WirelessSelectionFragment);
        // The WebsocketAuthenticate message among the later messages shows that the app
        // reconnected to the hub after leaving WPS.
        waitFor(host, () -> hub.getReceived().subList(sent, hub.getReceived().size())
                .toString().contains("\"msg\":\"WebsocketAuthenticate\""));
    }

    // --- working the screens ---

    private static DiplomatApplication app() {
        // The app's singleton, which these tests read for its session, store and socket state.
        return DiplomatApplication.getInstance();
    }

    /** Opens the current hub's settings from the navigation bar. */
    private static void hubSettings(Host host) throws Exception {
        host.click(R.id.button_navbar_settings);
        ListView hubs = (ListView) host.view(R.id.navbar_controllerlist_list);
        // This always opens the first hub row, so it suits only tests where the current hub is
        // listed first.
        hubs.getAdapter().getView(0, null, hubs).findViewById(R.id.listitem_navbar_controller_item).performClick();
        // The fragment transaction needs the app to run before the settings screen is on top.
        host.run(200);
        assertTrue(host.top() instanceof ControllerInfoFragment2);
    }

    /** Signs the account in and waits for the dashboard. */
    private static Host signedIn(String email) throws Exception {
        // Each call starts a fresh Host, so whichever screen was in front before is not reused.
        Host host = new Host().start();
        assertTrue(host.signIn(email, PASSWORD));
        // The socket to the hub connecting marks the end of sign-in. The extra run lets the
        // dashboard settle before the test clicks anything.
        waitFor(host, () -> app().getSocketManager().isConnected());
        host.run(300);
        return host;
    }

    /** The Wi-Fi picker dialog's view, once its network list has loaded. */
    private static View wifiPicker(Host host) throws Exception {
        // The dialog's own null check comes first, so the spinner is read only once the dialog
        // exists; an empty spinner means the hub's networks haven't arrived yet.
        waitFor(host, () -> dialog("Hub WiFi") != null && ((Spinner) shadowOf(dialog("Hub WiFi")).getView()
                .findViewById(R.id.spinner_wifiselection_networks)).getCount() > 0);
        host.run(100);
        return shadowOf(dialog("Hub WiFi")).getView();
    }

    /** Picks the network at this position in the hub's Wi-Fi picker, types the password and presses Connect. */
    private static void join(Host host, int network, String password) throws Exception {
        View picker = wifiPicker(host);
        ((Spinner) picker.findViewById(R.id.spinner_wifiselection_networks)).setSelection(network);
        host.run(100);
        ((TextView) picker.findViewById(R.id.field_wifiselection_password)).setText(password);
        dialog("Hub WiFi").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The dialog with this title showing now, or null. */
    private static AlertDialog dialog(String title) {
        // The search goes newest first, so when several dialogs share a title the latest one
        // showing wins. Dismissed dialogs and non-AlertDialogs are skipped, and String.valueOf
        // turns a null title into "null", so the comparison cannot throw.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) shown.get(i)).getTitle()))) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    /** A hub stand-in of its own, at a loopback address apart from the other tests' hubs. */
    private static HubStandIn newHub(int n, String mac) throws Exception {
        String address = Host.hub().getAddress();
        // The last octet of the shared hub's address, for example 5 when it ends in .5.
        int last = Integer.parseInt(address.substring(address.lastIndexOf('.') + 1));
        // The address moves 100 plus n past the shared hub's octet: with 5 and n = 2 it becomes
        // 127.0.0.107. The sum must stay at most 255.
        return new HubStandIn(mac, Host.cloud()).at("127.0.0." + (last + 100 + n)).start();
    }

    /** From Settings, through the registration's model and instruction steps, to the success screen. */
    private static void registerFromSettings(Host host, String code, String name, String zip) throws Exception {
        host.click(R.id.button_navbar_settings);
        host.click(R.id.button_settings_register);
        waitFor(host, () -> host.current instanceof ControllerRegistrationActivity);
        // The three right-button presses pass the model choice and the two instruction steps and
        // reach the form.
        host.click(R.id.button_controllerregistration_right);
        host.click(R.id.button_controllerregistration_right);
        host.click(R.id.button_controllerregistration_right);
        fill(host, code, name, zip);
        waitFor(host, () -> host.top() instanceof ControllerSuccessFragment);
    }

    /** Fills the registration form and presses Save. */
    private static void fill(Host host, String code, String name, String zip) throws Exception {
        // The fields are typed one after another, and the same right button that moved through the
        // steps then acts as Save.
        host.type(R.id.field_registercontroller_regCode, code);
        host.type(R.id.field_registercontroller_controllerName, name);
        host.type(R.id.field_registercontroller_zipcode, zip);
        host.click(R.id.button_controllerregistration_right);
    }

    /** Runs the app, its clock moving on as the migration's status polls wait, until the condition holds. */
    private static void polling(Host host, Callable<Boolean> condition) throws Exception {
        // A wall-clock limit of 15 seconds, longer than waitFor's, since each round also moves the
        // looper's clock on.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue(host.screen(), System.currentTimeMillis() < end);
            // Idling the main looper by 500 ms runs any delayed posts that fall due, such as the
            // migration's next status check, and run(100) then handles what those posts queued.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            host.run(100);
        }
    }

    private static void waitFor(Host host, Callable<Boolean> condition) throws Exception {
        // host.until gives up after 10 seconds, and host.screen() then explains in the failure
        // what was showing.
        assertTrue(host.screen(), host.until(condition, 10000));
    }
}
