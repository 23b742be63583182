/*
 * Drives the signed-in app with push intents and the settings screen, then checks what each one
 * brings up. Every case but the last creates an account with Host.newAccount, starts a Host, signs
 * in and runs it long enough for the hub to load. Push links are built as "hub/<hub
 * id>/device/<device id>", using the lamp id that lampId reads from Host.hub(). The dialog and
 * shown helpers return the newest showing alert and the fragment in frame_content, which the push
 * cases assert on. The last case calls PushTargetParser directly and needs no running app.
 */
package com.obberex.diplomat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;

import com.legrand.intuity.R;
import com.obberex.diplomat.Host;
import com.obberex.diplomat.activities.HublistActivity;
import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.pushifications.CustomNotificationBuilder;
import com.obberex.diplomat.pushifications.PushTargetParser;
import com.obberex.diplomat.pushifications.pushtargets.CategoryPushTarget;
import com.obberex.diplomat.pushifications.pushtargets.DevicePushTarget;
import com.obberex.diplomat.pushifications.pushtargets.PushTarget;
import com.obberex.diplomat.screens.DeviceDetailFragment2;
import com.urbanairship.push.BaseIntentReceiver;
import com.urbanairship.push.i;
import com.urbanairship.w;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Pushes reaching the app, and the notification settings that reach the push service. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Scans the devices Host.hub() holds for one named exactly "Lamp" and returns its id. It fails
     * the test with an AssertionError when none matches, so no push link is ever built from a
     * made-up id.
     */
    private static int lampId() throws Exception {
        for (JSONObject device : Host.hub().getDevices()) {
            if ("Lamp".equals(device.getString("name"))) {
                return device.getInt("id");
            }
        }
        throw new AssertionError("no lamp");
    }

    /**
     * Casts host.current to MainActivity, so it throws ClassCastException when another activity is
     * in front. Callers check the activity type first, as the until condition in the second case
     * does with its short-circuiting &&.
     */
    private static Fragment shown(Host host) {
        return ((MainActivity) host.current).getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }

    /**
     * Walks the dialogs Robolectric has recorded from newest to oldest and returns the first one
     * that is both still showing and an AlertDialog. An older, dismissed alert therefore never
     * hides the one a push just opened. Returns null when no dialog qualifies.
     */
    private static AlertDialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int n = shown.size() - 1; n >= 0; n--) {
            if (shown.get(n).isShowing() && shown.get(n) instanceof AlertDialog) {
                return (AlertDialog) shown.get(n);
            }
        }
        return null;
    }

    @Test
    public void pushWhileOpenOffersToGoToTheDevice() throws Exception {
        String email = Host.newAccount("Secret123!");
        Host host = new Host().start();
        assertTrue(host.signIn(email, "Secret123!"));
        // The 1500 ms run lets sign-in finish loading the hub before lampId reads its devices.
        host.run(1500);
        int lamp = lampId();

        // host.push is expected to return 1 for the one push delivered; the link names hub-1 and
        // the lamp's id, which the alert's positive button must follow.
        assertEquals(1, host.push(BaseIntentReceiver.ACTION_PUSH_RECEIVED, "Lamp turned on", "hub/hub-1/device/" + lamp));
        host.run(100);
        AlertDialog alert = dialog();
        assertEquals("Lamp turned on", shadowOf(alert).getMessage().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.button_gotodevice),
                alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(300);
        assertFalse(alert.isShowing());
        assertTrue(String.valueOf(shown(host)), shown(host) instanceof DeviceDetailFragment2);
        // The detail screen's page index equals the lamp's id, so the id in the link reached the
        // screen.
        assertEquals(lamp, ((DeviceDetailFragment2) shown(host)).getPageIndex());
    }

    @Test
    public void notificationOpenedWhileClosedStartsTheAppAtTheDevice() throws Exception {
        String email = Host.newAccount("Secret123!");
        Host host = new Host().start();
        assertTrue(host.signIn(email, "Secret123!"));
        host.run(1500);
        int lamp = lampId();
        // Closing first makes the opened notification start the app from nothing rather than reach
        // a running screen.
        host.close();

        assertEquals(1, host.push(BaseIntentReceiver.ACTION_NOTIFICATION_OPENED, "Lamp turned on", "hub/hub-1/device/" + lamp));
        assertTrue(host.until(() -> host.current instanceof MainActivity && shown(host) instanceof DeviceDetailFragment2, 15000));
        assertEquals(lamp, ((DeviceDetailFragment2) shown(host)).getPageIndex());
    }

    @Test
    public void goingToADeviceOfAHubRenamedSinceLeadsToTheHubListNotHome() throws Exception {
        String email = Host.newAccount("Secret123!");
        // A second hub, hub-2, is added to the account under the name Cabin before sign-in, so the
        // app's hub list holds it under that name.
        JSONObject cabin = Host.cloud().addHub(email, "Cabin", "00:11:22:33:44:66", "hub-2", 32, true);
        Host host = new Host().start();
        assertTrue(host.signIn(email, "Secret123!"));
        host.run(1500);
        // renamed on another phone: the app's list still knows it as "Cabin"
        cabin.put("name", "Lake house");

        // The push targets device 1 on hub-2, whose name in the cloud data no longer matches the
        // app's list.
        assertEquals(1, host.push(BaseIntentReceiver.ACTION_PUSH_RECEIVED, "Door opened", "hub/hub-2/device/1"));
        host.run(100);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The first wait allows up to 10 s for the hub list. The second wait must time out to
        // pass, so it always takes the full 3 s.
        assertTrue(host.until(() -> host.current instanceof HublistActivity, 10000));
        // and Home's dashboard does not come up in its place
        assertFalse(host.until(() -> host.current instanceof MainActivity, 3000));
    }

    @Test
    public void notificationSettingsPersistAndReachThePushService() throws Exception {
        String email = Host.newAccount("Secret123!");
        Host host = new Host().start();
        assertTrue(host.signIn(email, "Secret123!"));
        host.run(1000);
        host.click(R.id.button_navbar_settings);
        i push = w.a().o();
        // A new account starts with notifications unchecked, so the first click on the row turns
        // them on and the second click turns them off.
        assertFalse(((CheckBox) host.view(R.id.checkbox_settings_notifications_enabled)).isChecked());

        host.click(R.id.row_settings_notifications_enabled);
        assertTrue(((CheckBox) host.view(R.id.checkbox_settings_notifications_enabled)).isChecked());
        assertTrue(push.isPushEnabled());
        assertTrue(push.isUserNotificationsEnabled());
        host.click(R.id.row_settings_notifications_vibrate);
        assertTrue(push.isVibrateEnabled());
        assertTrue(push.getNotificationFactory() instanceof CustomNotificationBuilder);

        // The settings are also read back from the app's private preferences file, where they are
        // stored as the strings "true" and "false" rather than as booleans.
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.obberex.diplomat.prefs2", Context.MODE_PRIVATE);
        assertEquals("true", prefs.getString("key_notification_enabled", null));
        assertEquals("true", prefs.getString("key_notification_vibrate", null));

        host.click(R.id.row_settings_notifications_enabled);
        assertFalse(push.isUserNotificationsEnabled());
        assertEquals("false", prefs.getString("key_notification_enabled", null));
    }

    @Test
    public void appLinksParseToTheirTargets() {
        // A device link splits into the hub id, here "AB12", and a numeric device id; getLink
        // returns the input unchanged.
        PushTarget device = PushTargetParser.parse("hub/AB12/device/7");
        assertTrue(device instanceof DevicePushTarget);
        assertEquals("AB12", device.getId());
        assertEquals(7, ((DevicePushTarget) device).getDeviceId());
        assertEquals("hub/AB12/device/7", device.getLink());

        PushTarget category = PushTargetParser.parse("hub/AB12/category/3");
        assertTrue(category instanceof CategoryPushTarget);
        assertEquals(3, ((CategoryPushTarget) category).getCategoryId());

        // An unknown kind such as "room" gives null, while a known kind with a non-numeric id
        // throws NumberFormatException out of parse.
        assertNull(PushTargetParser.parse("hub/AB12/room/3"));
        try {
            PushTargetParser.parse("hub/AB12/device/lamp");
            throw new AssertionError("parsed a device id that is no number");
        } catch (NumberFormatException expected) {
        }
    }
}
