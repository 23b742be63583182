/*
 * Robolectric end-to-end tests of the app's start against cloud and hub servers. They cover
 * sign-in with and without a stored device token, sign-in errors, forced logout and the error
 * screen, the store redirect for an empty pod URL, the hub list, switching hubs remotely, and
 * falling back to a hub found on the local network. A second hub, cottage, listens at the next
 * loopback address, and a third, cabin, listens on the local port at the address after that and is
 * announced for discovery. Before each test the phone's Wi-Fi address is set to the cabin's. The
 * tests read results from the session, the socket manager, the activity in front and each hub's
 * log of received messages.
 */
package com.obberex.diplomat.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.Host;
import com.obberex.diplomat.RealSleep;
import com.obberex.diplomat.activities.ErrorActivity;
import com.obberex.diplomat.activities.HublistActivity;
import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.activities.PreflightActivity;
import com.obberex.diplomat.api.DirectorApi;
import com.obberex.diplomat.category.TileType;
import com.obberex.diplomat.activities.ControllerRegistrationActivity;
import com.obberex.diplomat.models.Controller;
import com.obberex.diplomat.signin.CognitoSignInFragment;

import java.net.InetAddress;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.hub.HubStandIn;

/**
 * The start: sign-in, the cloud service and the hub connection, from PreflightActivity on, against
 * the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleep.class)
public class StartTest {

    /**
     * Every account in this class is created with this password.
     */
    private static final String PASSWORD = "Secret123!";
    /**
     * Passed to the cloud both when minting a device token and when listing the tokens issued
     * under it.
     */
    private static final String GUID = "a1b2c3d4e5f60718";

    private static DiplomatApplication app() {
        return DiplomatApplication.getInstance();
    }

    /** Messages the hub received of this name, from the n-th received on. */
    private static boolean received(HubStandIn hub, int from, String msg) {
        List<JSONObject> all = hub.getReceived();
        // Scanning starts at index from, so messages received before a test's baseline are
        // ignored; tests read the log's size first and pass it here.
        for (int i = from; i < all.size(); i++) {
            if (msg.equals(all.get(i).optString("msg"))) {
                return true;
            }
        }
        return false;
    }

    /** The dashboard tile at position, bound as the grid binds it. */
    private static TextView tileLabel(Host host, int position) {
        GridView grid = host.view(R.id.grid_dashboard_2);
        // The tile is built with getView and a null convertView, so its text and color are
        // whatever the adapter binds at that moment.
        return (TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.label_dashboard_title);
    }

    private static int enabledColor() {
        // Labels of enabled tiles use this color; tests compare a label's color with it to tell
        // whether its tile is enabled.
        return RuntimeEnvironment.getApplication().getResources().getColor(R.color.text_color_tile_enabled);
    }

    @Test
    public void signInWithoutStoredTokenConnectsToTheDefaultHubAndShowsItsDashboard() throws Exception {
        String email = Host.newAccount(PASSWORD);
        // The light setting is put in the cloud before start, so DirectorApi.getSetting can be
        // checked after the first run.
        Host.cloud().setSetting("light", "http://shop.example/lights-1");
        // The baseline makes the authentication check count only messages from this sign-in.
        int before = Host.hub().getReceived().size();
        Host host = new Host().start();
        host.run(500);

        assertEquals("http://shop.example/lights-1", DirectorApi.getSetting(TileType.light));
        PreflightActivity preflight = (PreflightActivity) host.current;
        // Without a stored token, the preflight screen holds the sign-in fragment.
        assertTrue(preflight.getSupportFragmentManager().findFragmentById(R.id.frame_preflight_content) instanceof CognitoSignInFragment);

        assertTrue(host.signIn(email, PASSWORD));
        String token = app().getSession().getStore().getDeviceToken();
        // The token stored after sign-in must be one the cloud issued under GUID.
        assertTrue(Host.cloud().getDeviceTokens(GUID).contains(token));
        assertTrue(app().getSession().hasController(Host.HUB_NAME));
        assertEquals(Host.HUB_NAME, app().getSession().getCurrentController().getName());
        assertTrue(app().getSocketManager().isConnected());
        // A WebsocketAuthenticate among the new messages shows that the socket authenticated with
        // this hub.
        assertTrue(received(Host.hub(), before, "WebsocketAuthenticate"));

        // The dashboard shows the hub's devices: the lights tile (position 5) lights up with the lamp.
        assertTrue(host.until(() -> tileLabel(host, 5).getCurrentTextColor() == enabledColor(), 5000));
        assertEquals("lights", tileLabel(host, 5).getText().toString());
        // Only the lights tile turns enabled; tile 6 keeps the other color.
        assertFalse(tileLabel(host, 6).getCurrentTextColor() == enabledColor());
    }

    @Test
    public void wrongPasswordAndUnknownUserShowTheSignInMessages() throws Exception {
        String email = Host.newAccount(PASSWORD);
        Host host = new Host().start();
        host.run(500);

        host.submitSignIn(email, "Wrong999!");
        // errorShown waits for the dialog and dismisses it, so the next submit starts with no
        // dialog shown.
        assertEquals("Incorrect username or password.", errorShown(host));

        // nanoTime gives an address that no account has.
        host.submitSignIn("nobody-" + System.nanoTime() + "@example.com", PASSWORD);
        assertEquals("User does not exist.", errorShown(host));
        assertTrue(host.current instanceof PreflightActivity);
        // Failed sign-ins store no device token: the store still holds an empty string.
        assertEquals("", app().getSession().getStore().getDeviceToken());
    }

    /** The message of the last "Error" dialog shown within a few seconds (and dismisses it). */
    private static String errorShown(Host host) throws Exception {
        // The result of until is not asserted; if no Error dialog appears, message stays null and
        // the caller's assertEquals fails.
        host.until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && "Error".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))), 5000);
        String message = null;
        // Every shown Error dialog is read and dismissed, and the message of the last one wins.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && "Error".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                message = String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).trim();
                dialog.dismiss();
            }
        }
        // reset clears the list of shown dialogs, so a later call does not see these dialogs
        // again.
        ShadowDialog.reset();
        return message;
    }

    @Test
    public void storedTokenGoesStraightToTheDashboard() throws Exception {
        String email = Host.newAccount(PASSWORD);
        Host host = new Host();
        // A token minted by the cloud for this account is stored before start, so the start has no
        // sign-in to ask for.
        app().getSession().getStore().setDeviceToken(Host.cloud().newDeviceToken(email, GUID));
        host.start();

        assertTrue(host.until(() -> host.current instanceof MainActivity, 15000));
        // host.started keeps the started activities in launch order; the first is the preflight
        // activity, which never added a sign-in fragment.
        PreflightActivity preflight = (PreflightActivity) host.started.get(0).get();
        assertNull(preflight.getSupportFragmentManager().findFragmentById(R.id.frame_preflight_content));
        assertEquals(Host.HUB_NAME, app().getSession().getCurrentController().getName());
        assertTrue(app().getSocketManager().isConnected());
        // The dashboard's loads end with the hub's system information; the test ends after them.
        assertTrue(host.until(() -> app().getSession().getCurrentController().getHandler() != null, 5000));
    }

    @Test
    public void revokedTokenForcesLogoutOnTheErrorScreenWhoseCancelLogsOut() throws Exception {
        Host host = new Host();
        // A token the cloud never issued: the start ends on the error screen, and the stored token
        // is cleared.
        app().getSession().getStore().setDeviceToken("revoked-token");
        host.start();

        assertTrue(host.until(() -> host.current instanceof ErrorActivity, 15000));
        assertEquals(app().getString(R.string.error_forced_logout),
                ((TextView) host.view(R.id.label_error)).getText().toString());
        assertTrue(TextUtils.isEmpty(app().getSession().getStore().getDeviceToken()));

        // Cancel (the retry listener as coded) logs out and leaves the preflight screen in front.
        ErrorActivity error = (ErrorActivity) host.current;
        host.click(R.id.button_error_cancel);
        // The error activity finishes, while the first started activity, the preflight screen,
        // stays open.
        assertTrue(error.isFinishing());
        assertFalse(host.started.get(0).get().isFinishing());
    }

    @Test
    public void errorScreenRetryKeepsTheSessionAndMarksTheHubsDisconnected() throws Exception {
        String email = Host.newAccount(PASSWORD);
        Host host = new Host().start();
        assertTrue(host.signIn(email, PASSWORD));
        String token = app().getSession().getStore().getDeviceToken();

        // The error screen is opened through the app's flow controller with a chosen message after
        // a normal sign-in.
        app().getUiFlowController().showErrorActivity(app().getString(R.string.error_hubs_not_connected));
        assertTrue(host.until(() -> host.current instanceof ErrorActivity, 5000));
        ErrorActivity error = (ErrorActivity) host.current;
        host.click(R.id.button_error_retry);

        assertTrue(error.isFinishing());
        // Retry keeps the stored token, but the default hub's controller entry is marked connected
        // false.
        assertEquals(token, app().getSession().getStore().getDeviceToken());
        assertEquals(Boolean.FALSE, app().getSession().getController(Host.HUB_NAME).getBoolean("connected"));
    }

    @Test
    public void emptyPodUrlSendsAStoredTokenStartToTheStorePage() throws Exception {
        String email = Host.newAccount(PASSWORD);
        // With the pod reply set to (0, "") before start, a stored-token start must leave the app;
        // the finally block sets the reply back to (0, null).
        Host.cloud().setPodReply(0, "");
        try {
            Host host = new Host();
            app().getSession().getStore().setDeviceToken(Host.cloud().newDeviceToken(email, GUID));
            host.start();
            // The intent that leaves the app must be a VIEW intent for the store page keyed by the
            // app's package name.
            Intent store = host.untilOutside(10000);
            assertNotNull(store);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=" + app().getPackageName(), store.getDataString());
        } finally {
            Host.cloud().setPodReply(0, null);
        }
    }

    /**
     * The account's default hub is offline and not on the local network: after the local try the
     * hub list shows each hub's availability; refresh, options (help, add a hub) and close app
     * work, and a row connects to its hub.
     */
    @Test
    public void hubListShowsAvailabilityRefreshesOffersOptionsClosesAndConnects() throws Exception {
        // The account is built step by step rather than with newAccount, so it holds two hubs:
        // Attic under atticMac, and the default hub.
        String email = Host.newEmail();
        Host.registerUser(email, PASSWORD);
        Host.cloud().addAccount(email, PASSWORD, "Ann", "Lee");
        String atticMac = "00:11:22:33:44:77";
        Host.cloud().addHub(email, "Attic", atticMac, "hub-attic", 32, true);
        Host.cloud().addHub(email, Host.HUB_NAME, Host.HUB_MAC, "hub-1", 32, true);
        // Host.hub() is called so the default hub's server exists before the host starts.
        Host.hub();
        Host host = new Host().start();

        host.submitSignIn(email, PASSWORD);
        assertTrue(host.until(() -> host.current instanceof HublistActivity, 20000));
        // Attic's row is awaited until it has a status; both rows are then read.
        assertTrue(host.until(() -> rowStatus(host, "Attic") != null, 10000));
        assertEquals("Available", rowStatus(host, "Home"));
        assertEquals("Unavailable", rowStatus(host, "Attic"));

        // Refresh: the Attic has come online.
        Host.cloud().setHubConnected(atticMac, true);
        // setHubConnected changes what the cloud reports for Attic; it is set back to false after
        // the refresh check.
        host.click(R.id.btn_hublist_refresh);
        assertTrue(host.until(() -> "Available".equals(rowStatus(host, "Attic")), 15000));
        Host.cloud().setHubConnected(atticMac, false);

        // Options: Help opens the pod's hub-list help page; Add a Hub starts registration.
        HublistActivity list = (HublistActivity) host.current;
        host.click(R.id.btn_hublist_options);
        // In the options dialog's item list, index 2 is Help and index 0 is Add a Hub.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent help = host.untilOutside(2000);
        assertNotNull(help);
        String pod = Host.cloud().getPodUrl();
        // The help link must start with the pod URL minus its last four characters, followed by
        // the hub-list help path.
        assertTrue(help.getDataString(), help.getDataString().startsWith(pod.substring(0, pod.length() - 4) + "/u/docs/help/hub-list?"));
        host.click(R.id.btn_hublist_options);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(host.until(() -> host.current instanceof ControllerRegistrationActivity, 5000));
        // Registration is finished by hand, and returnResult hands its result back; the hub list
        // instance seen before must then be in front again.
        host.current.finish();
        host.returnResult();
        assertTrue(host.current == list);

        // Close app logs out and goes back to the start.
        host.click(R.id.btn_hublist_close_app);
        // Closing the app clears the stored device token at once, before the preflight screen
        // comes back.
        assertTrue(TextUtils.isEmpty(app().getSession().getStore().getDeviceToken()));
        assertTrue(host.until(() -> host.current instanceof PreflightActivity, 5000));

        // Signed in again, a row of the list connects to its hub.
        host.submitSignIn(email, PASSWORD);
        assertTrue(host.until(() -> rowView(host, "Home") != null, 20000));
        // The click goes to the row's fallback item view, not to the row itself.
        rowView(host, "Home").findViewById(R.id.fallback_hublist_item).performClick();
        assertTrue(host.until(() -> host.current instanceof MainActivity, 15000));
        assertEquals(Host.HUB_NAME, app().getSession().getCurrentController().getName());
    }

    /** From the dashboard's settings, the hub's Connect button moves the app to another hub, remotely. */
    @Test
    public void connectToAnotherHubRemotely() throws Exception {
        String email = Host.newAccount(PASSWORD);
        HubStandIn cottage = cottage();
        // Cottage is registered with the account after its server starts; sign-in still connects
        // to the default hub, as the next check shows.
        Host.cloud().addHub(email, "Cottage", COTTAGE_MAC, "hub-2", 32, true);
        int before = cottage.getReceived().size();
        Host host = new Host().start();
        assertTrue(host.signIn(email, PASSWORD));
        assertEquals(Host.HUB_NAME, app().getSession().getCurrentController().getName());

        host.click(R.id.button_navbar_settings);
        ListView hubs = host.view(R.id.navbar_controllerlist_list);
        // Only rows that have a controller item view and whose adapter item is named Cottage are
        // clicked; other rows are skipped.
        for (int i = 0; i < hubs.getAdapter().getCount(); i++) {
            android.view.View row = hubs.getAdapter().getView(i, null, hubs);
            if (row.findViewById(R.id.listitem_navbar_controller_item) != null
                    && "Cottage".equals(((Controller) hubs.getAdapter().getItem(i)).getName())) {
                row.findViewById(R.id.listitem_navbar_controller_item).performClick();
            }
        }
        host.run(200);
        host.click(R.id.button_controllerinformation_connect);

        // All four must hold together: the current controller is Cottage, the socket is connected,
        // and a DeviceGetList has reached the cottage hub.
        assertTrue(host.until(() -> app().getSession().getCurrentController() != null
                && "Cottage".equals(app().getSession().getCurrentController().getName())
                && app().getSocketManager().isConnected() && received(cottage, before, "DeviceGetList"), 15000));
        assertTrue(host.current instanceof MainActivity);
        // The first message the cottage hub received after the baseline is the authentication,
        // with dst set to COTTAGE_MAC.
        JSONObject auth = cottage.getReceived().get(before);
        assertEquals("WebsocketAuthenticate", auth.getString("msg"));
        assertEquals(COTTAGE_MAC, auth.getString("dst"));
    }

    /**
     * The hub is not reachable through the cloud but is on the phone's network: the app finds it on
     * Bonjour and connects locally (https://<address>:443, its own certificate, the local login).
     */
    @Test
    public void unreachableRemotelyFallsBackToTheHubOnTheLocalNetwork() throws Exception {
        String email = Host.newEmail();
        Host.registerUser(email, PASSWORD);
        Host.cloud().addAccount(email, PASSWORD, "Ann", "Lee");
        HubStandIn cabin = cabin();
        Host.cloud().addHub(email, "Cabin", CABIN_MAC, "hub-3", 32, true);
        // The cloud reports the cabin as not connected, so a connection can only come through the
        // local route.
        Host.cloud().setHubConnected(CABIN_MAC, false);
        int before = cabin.getReceived().size();
        Host host = new Host().start();

        assertTrue(host.signIn(email, PASSWORD));
        assertEquals("Cabin", app().getSession().getCurrentController().getName());
        JSONObject auth = cabin.getReceived().get(before);
        // The local login is told apart from the remote one by its datatype, WSAuthenticateType.
        assertEquals("WSAuthenticateType", auth.getString("datatype"));
    }

    /**
     * Both MACs differ from atticMac, and each belongs to one of the extra hub servers.
     */
    private static final String COTTAGE_MAC = "00:11:22:33:44:66";
    private static final String CABIN_MAC = "00:11:22:33:44:88";
    /**
     * Static and created on first use, so every test in the class shares the same two servers.
     */
    private static HubStandIn cottage;
    private static HubStandIn cabin;

    /** The loopback address n after the one the default hub stand-in listens on. */
    private static String nextAddress(int n) throws Exception {
        String address = Host.hub().getAddress();
        // Adds n to the last part of the default hub's address: an address ending in .1 with n = 2
        // gives one ending in .3.
        int last = Integer.parseInt(address.substring(address.lastIndexOf('.') + 1));
        return address.substring(0, address.lastIndexOf('.') + 1) + (last + n);
    }

    /** A second hub, reached remotely at its own address. */
    private static synchronized HubStandIn cottage() throws Exception {
        if (cottage == null) {
            // The Porch room is added before the device, whose roomID refers to room 1.
            cottage = new HubStandIn(COTTAGE_MAC, Host.cloud()).at(nextAddress(1)).start();
            cottage.addRoom("Porch");
            cottage.addDevice(new JSONObject("{\"name\":\"Porch Light\",\"deviceType\":0,\"categoryID\":2,\"roomID\":1,\"value\":0}"));
        }
        return cottage;
    }

    /** A hub on the phone's local network only: the local port, announced on Bonjour. */
    private static synchronized HubStandIn cabin() throws Exception {
        if (cabin == null) {
            // Listens on LOCAL_PORT and is announced as Cabin with identifier hub-3, the
            // identifier the fallback test registers with the cloud.
            cabin = new HubStandIn(CABIN_MAC, Host.cloud()).at(nextAddress(2)).start(HubStandIn.LOCAL_PORT);
            cabin.advertise("Cabin", "hub-3");
        }
        return cabin;
    }

    /**
     * The phone's Wi-Fi is on the cabin's network (Bonjour looks there, and the app keeps what it
     * found for 45 s), for every test.
     */
    @Before
    public void onTheCabinNetwork() throws Exception {
        // cabin() runs first so that the server exists; the Wi-Fi connection info then gets the
        // cabin's address, so the phone appears to be on that network.
        cabin();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(nextAddress(2)));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** The hub list's row for the hub of this name, bound as the list binds it, or null. */
    private static android.view.View rowView(Host host, String name) {
        // Null while the hub list screen is not in front, so callers can poll on it.
        ListView listView = host.current.findViewById(R.id.controller_list);
        if (listView == null) {
            return null;
        }
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            android.view.View row = listView.getAdapter().getView(i, null, listView);
            // The name must match exactly, and the first matching row wins.
            if (name.equals(((TextView) row.findViewById(R.id.controller_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static String rowStatus(Host host, String name) {
        android.view.View row = rowView(host, name);
        // Null when the row is missing, which lets waits poll on the status.
        return row == null ? null : ((TextView) row.findViewById(R.id.controller_status)).getText().toString();
    }
}
