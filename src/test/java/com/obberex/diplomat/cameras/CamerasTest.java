/*
 * Robolectric tests of the app's camera viewing. They cover a live IP camera view with a pan/tilt
 * command sent back to the hub, and DLinkCamera sign-in through DlinkCloudStandIn with the stream
 * taken either directly from the camera's LAN address or through RelayStandIn. They also cover the
 * toasts for failed sign-ins, CameraController's URL templates and MjpegFrameReader's part
 * parsing. Most tests register a device with Host.hub().addDevice, sign in a new account, open the
 * Cameras tile, then poll with host.until until the CameraView shows changing frames. The static
 * camera, relay and cloud fields are shared by every D-Link test and started once by dlink(), so
 * each such test calls it first and uses an account and camera ID of its own.
 */
package com.obberex.diplomat.cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.Host;
import com.obberex.diplomat.camera.CameraController;
import com.obberex.diplomat.camera.CameraView;
import com.obberex.diplomat.camera.DLinkCamera;
import com.obberex.diplomat.camera.MjpegFrameReader;
import com.obberex.diplomat.models.Device;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.camera.CameraStandIn;
import standin.dlink.DlinkCloudStandIn;
import standin.dlink.RelayStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.obberex.diplomat.RealSleepAdvancingClock.class)
public class CamerasTest {

    /**
     * Shared by all tests in the class; null until dlink() first runs.
     */
    static CameraStandIn dlinkCamera;
    static RelayStandIn relay;
    static DlinkCloudStandIn dlinkCloud;

    /** The D-Link camera, relay and cloud stand-ins, started once; the app's settings point at them. */
    static synchronized void dlink() throws Exception {
        // dlinkCloud is the last field set, so if starting any of the three fails it stays null
        // and the next call starts all three again.
        if (dlinkCloud == null) {
            dlinkCamera = new CameraStandIn("b0:c5:54:aa:bb:02", "DCS-930L").setLogin("admin", "cam-pass").start();
            relay = new RelayStandIn().start();
            // The cloud is built around the relay, so the relay has to be started first.
            dlinkCloud = new DlinkCloudStandIn(relay).start();
            System.setProperty("diplomat.dlinkSigninUrl", dlinkCloud.getSigninUrl());
            // The port list repeats the camera's port and 443 twice; a camera on port 5000 gives
            // "5000,443,5000,443".
            System.setProperty("diplomat.dlinkPorts", dlinkCamera.getPort() + ",443," + dlinkCamera.getPort() + ",443");
        }
    }

    /** A D-Link camera as the hub lists it: its MAC, the mydlink login, the admin user without password. */
    static JSONObject dlinkDevice(String name, String mac, String email, String password) throws Exception {
        // Reads the shared camera's port, so dlink() must have run first or this throws a
        // NullPointerException. The template is filled with the configured user admin and its
        // empty password.
        String access = "{\"ip\":\"127.0.0.1\",\"port\":" + dlinkCamera.getPort()
                + ",\"videoURLTemplate\":\"http://{username}:{password}@{ip}:{port}/video.mjpg\"}";
        // The arguments are pasted into the JSON text unescaped, so they must not contain quotes
        // or backslashes.
        return new JSONObject("{\"name\":\"" + name + "\",\"deviceType\":33,\"categoryID\":12,\"roomID\":1,\"value\":0,"
                + "\"adapterManagerID\":\"D-Link\",\"adapterID\":\"D-LinkCamera\",\"adapterDevID\":\"" + mac + "\","
                + "\"deviceStateDoc\":{\"state\":{\"camera\":{\"localAccess\":" + access + "}},"
                + "\"configuration\":[{\"id\":1,\"name\":\"username\",\"label\":\"Camera Username\",\"value\":\"admin\"},"
                + "{\"id\":2,\"name\":\"password\",\"label\":\"Camera Password\",\"value\":\"\"},"
                + "{\"id\":3,\"name\":\"usernameCloud\",\"label\":\"mydlink E-mail\",\"value\":\"" + email + "\"},"
                + "{\"id\":4,\"name\":\"passwordCloud\",\"label\":\"mydlink Password\",\"value\":\"" + password + "\"}]}}");
    }

    static Device device(JSONObject json) {
        // The Device starts empty and takes all its fields from mergeFrom.
        Device device = new Device();
        device.mergeFrom(json);
        return device;
    }

    static Host signIn() throws Exception {
        // Each call creates a new hub account, so tests do not share a signed-in user.
        String email = Host.newAccount("Secret123!");
        final Host host = new Host().start();
        assertTrue(host.signIn(email, "Secret123!"));
        // Advances the host after sign-in so the app's follow-up work has run before the dashboard
        // is used.
        host.run(1000);
        return host;
    }

    /** Opens the camera from the dashboard's Cameras tile (its list when it holds several). */
    static CameraView openCamera(Host host, String name) throws Exception {
        host.openTile("Cameras");
        ListView list = host.view(R.id.tiledetail_listview);
        // A list without a camera detail view means the tile holds several cameras. With one
        // camera the tile opens the detail directly and this step is skipped.
        if (list != null && host.view(R.id.camera_detail_camera) == null) {
            ListAdapter rows = list.getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                // getView with a null convertView builds a fresh row, so every adapter row can be
                // searched, not only those laid out on screen.
                View row = rows.getView(i, null, list);
                if (shows(row, name)) {
                    row.performClick();
                    host.run(300);
                    break;
                }
            }
        }
        CameraView view = host.view(R.id.camera_detail_camera);
        // Checks that the screen shows the requested name, so opening the wrong camera fails here
        // even when a view was found.
        assertTrue(host.screen().contains(name));
        return view;
    }

    static boolean shows(View view, String text) {
        // Depth-first search of the view tree for an exact text match. contentEquals is used
        // because a TextView's text may be a CharSequence other than String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static Bitmap shown(CameraView view) {
        // Null while the view has no drawable or a drawable that is not a bitmap.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** Waits until the view has shown two different frames of WIDTH x HEIGHT. */
    static void assertLive(Host host, final CameraView view) throws Exception {
        // The first frame gets 20000 because it waits on sign-in and connection. Further frames
        // only get 5000.
        assertTrue(host.until(() -> shown(view) != null, 20000));
        final Bitmap first = shown(view);
        assertEquals(CameraStandIn.WIDTH, first.getWidth());
        assertEquals(CameraStandIn.HEIGHT, first.getHeight());
        // Compares Bitmap references, so any newly decoded frame counts even if its pixels match
        // the first.
        assertTrue(host.until(() -> shown(view) != first, 5000));
    }

    @Test
    public void ipCameraLiveViewAndPtz() throws Exception {
        CameraStandIn camera = new CameraStandIn("00:11:22:aa:bb:01", "IPCAM").setLogin("admin", "secret").start();
        String access = "{\"ip\":\"127.0.0.1\",\"port\":" + camera.getPort()
                + ",\"videoURLTemplate\":\"http://{username}:{password}@{ip}:{port}" + CameraStandIn.STREAM_PATH + "\"}";
        // Local and remote access use the same address, and pan and tilt are both enabled. The
        // hub's reply holds the new device's id, which is used later to read its state.
        int id = Host.hub().addDevice(new JSONObject("{\"name\":\"Porch\",\"deviceType\":33,\"categoryID\":12,\"roomID\":1,\"value\":0,"
                + "\"adapterManagerID\":\"Legrand UPnP Cameras\",\"adapterID\":\"UPnPCamera-adapter\",\"adapterDevID\":\"uuid:cam-1\","
                + "\"deviceStateDoc\":{\"state\":{\"camera\":{\"localAccess\":" + access + ",\"remoteAccess\":" + access
                + ",\"ptzOptions\":{\"pan\":true,\"tilt\":true}}},"
                + "\"configuration\":[{\"id\":1,\"name\":\"username\",\"label\":\"Camera Username\",\"value\":\"admin\"},"
                + "{\"id\":2,\"name\":\"password\",\"label\":\"Camera Password\",\"value\":\"secret\"}]}}")).getInt("id");
        Host host = signIn();
        CameraView view = openCamera(host, "Porch");

        assertLive(host, view);
        host.click(R.id.camera_control_ll_button);
        // Polls the hub's copy of the device until the camera state's ptz key reads "Left Down".
        // optString returns an empty string while the key is missing, so polling just continues.
        assertTrue(host.until(() -> "Left Down".equals(Host.hub().getDevice(id).getJSONObject("deviceStateDoc")
                .getJSONObject("state").getJSONObject("camera").optString("ptz")), 5000));
        camera.stop();
    }

    @Test
    public void dlinkCameraSignInLocalCheckAndStream() throws Exception {
        dlink();
        dlinkCloud.addAccount("ann@mydlink.example", "dlink-pw");
        DlinkCloudStandIn.Camera listed = dlinkCloud.addCamera("ann@mydlink.example", 30001, "B0:C5:54:AA:BB:02", "Garden");
        listed.lanIp = "127.0.0.1";
        listed.devicePassword = "cam-pass";
        Host.hub().addDevice(dlinkDevice("Garden", "b0c554aabb02", "ann@mydlink.example", "dlink-pw"));
        Host host = signIn();
        // The counters are read after sign-in and before the camera is opened, so the assertions
        // below measure only what opening the camera caused.
        int signIns = dlinkCloud.getSignIns();
        int infoRequests = dlinkCamera.getInfoRequests();
        long relayed = relay.getBytesToApp();
        CameraView view = openCamera(host, "Garden");

        // the camera answers with the stream only for admin and the password the cloud handed out
        assertLive(host, view);
        // Exactly one cloud sign-in per opening.
        assertEquals(signIns + 1, dlinkCloud.getSignIns());
        // The camera's info endpoint was queried, so the local check reached it directly.
        assertTrue(dlinkCamera.getInfoRequests() > infoRequests);
        // No relay traffic, so the stream came over the LAN address and not through the relay.
        assertEquals(relayed, relay.getBytesToApp());
    }

    @Test
    public void dlinkCameraThroughTheRelay() throws Exception {
        dlink();
        dlinkCloud.addAccount("bob@mydlink.example", "dlink-pw2");
        // no LAN or WAN address the app could reach: only the relay leads to it
        DlinkCloudStandIn.Camera listed = dlinkCloud.addCamera("bob@mydlink.example", 30002, "B0:C5:54:AA:BB:03", "Drive");
        listed.devicePassword = "cam-pass";
        Host.hub().addDevice(dlinkDevice("Drive", "b0c554aabb03", "bob@mydlink.example", "dlink-pw2"));
        Host host = signIn();
        long logins = relay.getLogins();
        long relayed = relay.getBytesToApp();
        CameraView view = openCamera(host, "Drive");

        assertLive(host, view);
        // Exactly one relay login, and bytes flowed to the app through it.
        assertEquals(logins + 1, relay.getLogins());
        assertTrue(relay.getBytesToApp() > relayed);
    }

    /** A D-Link camera's controller on a screen of its own, started as the camera view starts it. */
    static CameraController startDlink(JSONObject json) throws Exception {
        // A bare Activity is enough to host the view, so the dashboard and the hub's device list
        // are bypassed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraView view = new CameraView(activity);
        activity.setContentView(view);
        Device device = device(json);
        CameraController controller = new CameraController(view, device, new DLinkCamera(device));
        // onReady starts the controller's connection work, as the camera view does. The controller
        // is returned so the test can call onClosed when it is done.
        controller.onReady();
        return controller;
    }

    @Test
    public void dlinkSignInReplies() throws Exception {
        dlink();
        // This Host is never started or signed in; it is only used for its until polling.
        final Host host = new Host();
        dlinkCloud.addAccount("cy@mydlink.example", "dlink-pw3");
        dlinkCloud.addAccount("di@mydlink.example", "dlink-pw4");
        // Only the second account lists a camera, and its ID differs from the one used by the
        // third case below.
        dlinkCloud.addCamera("di@mydlink.example", 30004, "B0:C5:54:AA:BB:04", "Hall");

        // a wrong password: "Invalid ..."
        startDlink(dlinkDevice("Hall", "b0c554aabb04", "cy@mydlink.example", "wrong"));
        // The expected toasts differ from case to case, so each wait only passes once the newest
        // toast has replaced the previous one.
        assertTrue(host.until(() -> "Please check your D-Link account credentials".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // signed in, no cameras: "success,0"
        startDlink(dlinkDevice("Hall", "b0c554aabb04", "cy@mydlink.example", "dlink-pw3"));
        assertTrue(host.until(() -> "Please set up a D-Link account for remote access".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // signed in, the account lists other cameras only: no tunnel; the local check probes the
        // camera's address (its web port, 80, where nothing answers here) with the hub's login
        final CameraController other = startDlink(dlinkDevice("Hall", "b0c554aabb05", "di@mydlink.example", "dlink-pw4"));
        // Waits up to 15000 for getCallbacks() to return null before checking the toast, since the
        // local probe takes longer than the sign-in replies.
        assertTrue(host.until(() -> other.getCallbacks() == null, 15000));
        assertTrue(host.until(() -> "Your camera isn't available right now".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Closes the controller started here so it does nothing further in later tests.
        other.onClosed();
    }

    @Test
    public void lanCameraWithAnotherMacIsNotUsed() throws Exception {
        dlink();
        final Host host = new Host();
        dlinkCloud.addAccount("ed@mydlink.example", "dlink-pw5");
        // the cloud gives the LAN address of the camera stand-in, which reports another MAC
        DlinkCloudStandIn.Camera listed = dlinkCloud.addCamera("ed@mydlink.example", 30006, "B0:C5:54:AA:BB:06", "Yard");
        listed.lanIp = "127.0.0.1";
        listed.devicePassword = "cam-pass";
        long relayed = relay.getBytesToApp();
        CameraController controller = startDlink(dlinkDevice("Yard", "b0c554aabb06", "ed@mydlink.example", "dlink-pw5"));

        assertLive(host, controller.getView());
        // The frames arrived through the relay even though a LAN address was offered.
        assertTrue(relay.getBytesToApp() > relayed);
        controller.onClosed();
    }

    @Test
    public void urlTemplates() throws Exception {
        // The application context is enough here, because only URL building is tested.
        CameraView view = new CameraView(RuntimeEnvironment.getApplication());
        CameraController controller = new CameraController(view, device(new JSONObject("{\"name\":\"Porch\","
                + "\"deviceStateDoc\":{\"state\":{\"camera\":{\"localAccess\":{\"ip\":\"camera.local\",\"port\":8080,"
                + "\"videoURLTemplate\":\"http://{username}:{password}@{ip}:{port}/video.mjpg\"}}},"
                + "\"configuration\":[{\"id\":1,\"name\":\"username\",\"label\":\"Camera Username\",\"value\":\"admin\"},"
                + "{\"id\":2,\"name\":\"password\",\"label\":\"Camera Password\",\"value\":\"secret\"}]}}")));
        // the credentials leave the URL (they go in a Basic header); the other keys fill their places
        assertEquals("http://camera.local:8080/video.mjpg", controller.getUrlString());
        // The credentials come from the device's configuration entries and are returned separately
        // from the URL.
        assertEquals("admin", controller.getUsername());
        assertEquals("secret", controller.getPassword());

        // This device has no configuration entries. {stream} is filled from the localAccess key of
        // the same name, giving "live".
        controller = new CameraController(view, device(new JSONObject("{\"name\":\"Porch\","
                + "\"deviceStateDoc\":{\"state\":{\"camera\":{\"localAccess\":{\"ip\":\"camera.local\",\"port\":81,"
                + "\"stream\":\"live\",\"videoURLTemplate\":\"http://{ip}:{port}/{stream}.mjpg\"}}}}}")));
        assertEquals("http://camera.local:81/live.mjpg", controller.getUrlString());
        // No configuration means no username, so no credentials are sent.
        assertNull(controller.getUsername());
    }

    static byte[] jpeg(int width, int height) throws Exception {
        // Each frame is a solid orange image, and the sizes differ, so a decoded frame's width
        // shows which part was read.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    @Test
    public void mjpegParts() throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] first = jpeg(64, 48);
        byte[] second = jpeg(32, 24);
        byte[] third = jpeg(16, 12);
        // a part with its length, one without (read to the JPEG end marker), one with a length
        // past the largest frame (read to the end marker as well)
        stream.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + first.length + "\r\n\r\n").getBytes("US-ASCII"));
        stream.write(first);
        stream.write("\r\n--frame\r\nContent-Type: image/jpeg\r\n\r\n".getBytes("US-ASCII"));
        stream.write(second);
        // 900000 is larger than the whole stream, so the declared length cannot be trusted here.
        stream.write("\r\n--frame\r\nContent-Type: image/jpeg\r\nContent-Length: 900000\r\n\r\n".getBytes("US-ASCII"));
        stream.write(third);
        // The closing boundary is followed by no part, so the fourth read runs out of data.
        stream.write("\r\n--frame\r\n".getBytes("US-ASCII"));
        MjpegFrameReader reader = new MjpegFrameReader(new ByteArrayInputStream(stream.toByteArray()));

        assertEquals(64, reader.readFrame().getWidth());
        assertEquals(32, reader.readFrame().getWidth());
        assertEquals(16, reader.readFrame().getWidth());
        // the end of the stream is an EOF, which the live view answers by reconnecting
        try {
            reader.readFrame();
            fail();
        } catch (EOFException e) {
            // expected
        }
    }
}
