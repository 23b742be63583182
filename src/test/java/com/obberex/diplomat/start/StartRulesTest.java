/*
 * Robolectric tests of the rules beneath the app's start. They cover how hub replies and pushes
 * are routed to event listeners and session entries, the hub refusing a bad ras ticket, how a
 * controller list is merged into the session by name, and the outcomes of the director's pod
 * registration. Tests that need a live socket sign a fresh account in through signedIn; the merge
 * test fills the session by hand without signing in. Callbacks write into one-element arrays,
 * which the tests wait on with Host.until.
 */
package com.obberex.diplomat.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.Host;
import com.obberex.diplomat.RealSleep;
import com.obberex.diplomat.api.ConnectionManager;
import com.obberex.diplomat.api.DirectorApi;
import com.obberex.diplomat.api.ResponseParser;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.models.Controller;
import com.obberex.diplomat.models.ControllerSession;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lib.zonoff.diplomat.accessories.EventKey;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rules the start rests on: reply routing and session entries, the hub refusing a bad ticket,
 * the controller list merged into the session, and the director's failure codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleep.class)
public class StartRulesTest {

    private static DiplomatApplication app() {
        return DiplomatApplication.getInstance();
    }

    /**
     * Unlike Setup.signIn, this adds no hub devices and does not wait for the dashboard grid.
     */
    private static Host signedIn() throws Exception {
        String email = Host.newAccount("Secret123!");
        Host host = new Host().start();
        assertTrue(host.signIn(email, "Secret123!"));
        // Let the dashboard's own requests finish.
        host.run(1500);
        return host;
    }

    @Test
    public void aReplyClosesOnlyItsRequestsEntryAndAPushReachesTheListenerOfItsKey() throws Exception {
        Host host = signedIn();
        ControllerSession session = app().getSession();
        List<JSONArray> replies = new CopyOnWriteArrayList<JSONArray>();
        List<JSONArray> pushes = new CopyOnWriteArrayList<JSONArray>();
        // Listeners are keyed by an EventKey of type, message name and datatype, so replies and
        // pushes for the device list land in separate lists; the lists are thread-safe because
        // listeners may run on a thread other than the test's.
        app().getSocketManager().getEventRouter().register(new EventKey("message", "DeviceGetList", "DeviceListType"), replies::add);
        app().getSocketManager().getEventRouter().register(new EventKey("DataUpdate", "DataUpdate", "DeviceListType"), pushes::add);

        // Two entries are opened, and only the device-list reply should close its own.
        session.addEntry("DeviceGetList");
        session.addEntry("RoomGetList");
        app().getSocketManager().send(RequestFactory.createDeviceGetListRequest().toJson());
        assertTrue(host.until(() -> !session.isEntryActive("DeviceGetList"), 5000));
        // A closed entry holds the value 0 and the reply's array, whose first device is the lamp
        // the hub holds.
        assertEquals(Integer.valueOf(0), session.getEntryValue("DeviceGetList"));
        assertEquals("Lamp", session.getEntryArray("DeviceGetList").getJSONObject(0).getString("name"));
        assertTrue(session.isEntryActive("RoomGetList"));
        assertEquals(1, replies.size());

        // Changing the lamp on the hub makes it push a DataUpdate carrying the new value 42.
        int lamp = session.getEntryArray("DeviceGetList").getJSONObject(0).getInt("id");
        Host.hub().updateDevice(lamp, new JSONObject().put("value", 42));
        assertTrue(host.until(() -> !pushes.isEmpty(), 5000));
        assertEquals(42, pushes.get(0).getJSONObject(0).getInt("value"));
        // The push is routed by its own key, so the reply listener still has one item.
        assertEquals(1, replies.size());
        // A push closes no entry.
        assertTrue(session.isEntryActive("RoomGetList"));
    }

    @Test
    public void theHubRefusesABadTicketAndTheConnectionFails() throws Exception {
        Host host = signedIn();
        // Holds the failure key, or -1 if the connection reported success instead, so a success
        // fails the equality check below.
        final Integer[] failure = new Integer[1];
        // The stored ras ticket is overwritten before connecting, so the hub gets a value it
        // refuses.
        app().getSession().getStore().setRasTicket("not-a-ticket");
        ConnectionManager.connectToHubAddress(Host.hub().getAddress(), new TypedCallback<Void, Integer>() {
            public void onValueReceived(Void value) {
                failure[0] = -1;
            }

            public void onKeyReceived(Integer key) {
                failure[0] = key;
            }
        });
        assertTrue(host.until(() -> failure[0] != null, 15000));
        assertEquals(Integer.valueOf(ConnectionManager.STATUS_CONNECTION_FAILED), failure[0]);
        // After the failure, the socket must not be left connected.
        assertFalse(app().getSocketManager().isConnected());
    }

    @Test
    public void theControllerListIsMergedIntoTheSessionByName() throws Exception {
        // The session is filled by hand with Home (connected false, with an address) and Old; no
        // sign-in happens.
        ControllerSession session = app().getSession();
        Controller home = new Controller();
        home.mergeFrom(new JSONObject("{\"name\":\"Home\",\"connected\":false}"));
        home.setAddress("127.0.0.1");
        session.addController(home);
        Controller old = new Controller();
        old.mergeFrom(new JSONObject("{\"name\":\"Old\"}"));
        session.addController(old);

        // The list holds an update for Home, an entry with no name, and a new controller called
        // New.
        ResponseParser.parseControllers(app(), new JSONArray(
                "[{\"name\":\"Home\",\"connected\":true,\"ras\":\"127.0.0.2\"},{\"mac\":\"no name\"},{\"name\":\"New\",\"identifier\":\"hub-9\"}]"));
        // Home keeps its object and its address while connected turns true, so the merge updates
        // in place and ras does not replace the address. The nameless entry is dropped, and Old is
        // removed because the list lacks it, which leaves two controllers.
        assertSame(home, session.getController("Home"));
        assertEquals(Boolean.TRUE, home.getBoolean("connected"));
        assertEquals("127.0.0.1", home.getAddress());
        assertEquals("hub-9", session.getController("New").getIdentifier());
        assertNull(session.getController("Old"));
        assertEquals(2, session.getControllerCount());

        // A null list leaves the session unchanged.
        ResponseParser.parseControllers(app(), null);
        assertEquals(2, session.getControllerCount());
    }

    @Test
    public void registerPodGivesThePodOrTheDirectorsFailureCode() throws Exception {
        Host host = new Host();
        // The first call uses the cloud's current reply and must store the cloud's pod URL.
        assertEquals("ok:" + Host.cloud().getPodUrl(), registerPod(host));
        try {
            // The finally block sets the reply back to (0, null), so later tests see that reply.
            Host.cloud().setPodReply(0, "");
            // Code 0 with an empty URL still counts as success and stores an empty pod URL.
            assertEquals("ok:", registerPod(host));
            Host.cloud().setPodReply(25, null);
            // Reply code 25 gives failure code 2, and reply code -1 gives failure code 3.
            assertEquals("failed:2", registerPod(host));
            Host.cloud().setPodReply(-1, null);
            assertEquals("failed:3", registerPod(host));
        } finally {
            Host.cloud().setPodReply(0, null);
        }
        // Code 1 (director not reached) is left out: loopj retries a refused connection for long.
    }

    /** "ok:<stored pod URL>" or "failed:<code>". */
    private static String registerPod(Host host) throws Exception {
        final String[] result = new String[1];
        DirectorApi.registerPod(new TypedCallback<Integer, Pair<Integer, String>>() {
            public void onValueReceived(Integer value) {
                result[0] = "ok:" + app().getSession().getStore().getPodUrl();
            }

            public void onKeyReceived(Pair<Integer, String> key) {
                result[0] = "failed:" + key.first;
            }
        });
        // The result of until is ignored: on timeout this returns null, and the caller's
        // assertEquals fails.
        host.until(() -> result[0] != null, 10000);
        return result[0];
    }
}
