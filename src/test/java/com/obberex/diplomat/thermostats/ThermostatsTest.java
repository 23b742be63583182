/*
 * Robolectric tests drive the app's Thermostats tile against the hub returned by Host.hub(), then
 * check both the screens and what the hub holds or received. signIn seeds three thermostats: a
 * classic one whose setpoints are packed into one integer, one described by a state document, and
 * one described by a DeviceNest document. The helpers row, tap, text, setpointRows and
 * setpointButton find views by content description or label text, while received and hubState read
 * the hub's request log and device state. The hub keeps its devices between tests, so each test
 * signs a new account into a fresh Host and closeScreens destroys its screens afterwards. The last
 * three tests check Thermostat's setpoint packing, fan-mode toggling and ModeColors without the
 * hub.
 */
package com.obberex.diplomat.thermostats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.Host;
import com.obberex.diplomat.category.FanMode;
import com.obberex.diplomat.category.ThermostatMode;
import com.obberex.diplomat.models.Thermostat;
import com.obberex.diplomat.views.ModeColors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The Thermostats tile against the hub stand-in holding a classic (Z-Wave) thermostat, a
 * state-document thermostat and a Nest, opened from the dashboard the way the app opens them, and
 * the rules those screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp", shadows = com.obberex.diplomat.RealSleepAdvancingClock.class)
public class ThermostatsTest {

    @BeforeClass
    public static void ownHubAddress() {
        // A loopback address of its own, so it can run beside other test classes.
        System.setProperty("standin.hub.address", "127.0.0.11");
    }

    /**
     * Under "state" are the current values; under "descriptor" are the options and limits, such as
     * cool bounded to 76..85 and heat to 60..70. componentDevices names st1-t, the adapterDevID of
     * the Study Temp sensor, whose reading of 71 stateDocumentThermostat expects as the current
     * temperature.
     */
    static final String STATE_DOC = "{\"state\":{\"DeviceStateThermostat\":{\"body\":{\"systemMode\":\"heat\",\"fanMode\":\"auto\",\"awayMode\":\"home\",\"energySave\":false,"
            + "\"setPoints\":{\"heat\":{\"degrees\":68,\"units\":\"F\"},\"cool\":{\"degrees\":76,\"units\":\"F\"},\"esheat\":{\"degrees\":62,\"units\":\"F\"},\"escool\":{\"degrees\":82,\"units\":\"F\"}}}}},"
            + "\"descriptor\":{\"device\":{\"DeviceStateThermostat\":{\"body\":{\"requiresForcedRefresh\":false,\"requiresCompleteStateUpdates\":false,\"componentDevices\":[{\"deviceId\":\"st1-t\"}]}}},"
            + "\"state\":{\"DeviceStateThermostat\":{\"body\":{"
            + "\"systemMode\":{\"items\":[{\"value\":\"heat\",\"label\":\"Heat\",\"setPointDelta\":2,\"enforceSetPointDelta\":false},{\"value\":\"cool\",\"label\":\"Cool\",\"setPointDelta\":2,\"enforceSetPointDelta\":false},{\"value\":\"off\",\"label\":\"Off\"}]},"
            + "\"fanMode\":{\"label\":\"Fan\",\"items\":[{\"value\":\"auto\",\"label\":\"Auto\"},{\"value\":\"on\",\"label\":\"On\"}]},"
            + "\"awayMode\":{\"label\":\"Away\",\"items\":[{\"value\":\"home\",\"label\":\"Home\"},{\"value\":\"away\",\"label\":\"Away\"}]},"
            + "\"energySave\":{\"supportedModes\":[\"heat\",\"cool\"]},"
            + "\"setPoints\":{\"heat\":{\"label\":\"Heat to\",\"min\":60,\"max\":70,\"systemMode\":\"heat\",\"setPointDeltaOrder\":0},"
            + "\"cool\":{\"label\":\"Cool to\",\"min\":76,\"max\":85,\"systemMode\":\"cool\",\"setPointDeltaOrder\":1},"
            + "\"esheat\":{\"label\":\"Save heat\",\"min\":55,\"max\":70,\"systemMode\":\"heat\",\"setPointDeltaOrder\":0},"
            + "\"escool\":{\"label\":\"Save cool\",\"min\":75,\"max\":90,\"systemMode\":\"cool\",\"setPointDeltaOrder\":1}}}}}}}";

    /**
     * Same shape as STATE_DOC but in Celsius, with heat at 20.5 and a heat max of 21, so one 0.5
     * step reaches the max. Its descriptor sets requiresForcedRefresh and
     * requiresCompleteStateUpdates to true where STATE_DOC has false; nestThermostat expects one
     * DeviceSetState on opening and edits held until Apply.
     */
    static final String NEST_DOC = "{\"state\":{\"DeviceNest\":{\"body\":{\"systemMode\":\"heat\",\"fanMode\":\"auto\",\"awayMode\":\"home\",\"energySave\":false,\"autoAway\":false,"
            + "\"setPoints\":{\"heat\":{\"degrees\":20.5,\"units\":\"C\"},\"cool\":{\"degrees\":25,\"units\":\"C\"},\"esheat\":{\"degrees\":17,\"units\":\"C\"},\"escool\":{\"degrees\":28,\"units\":\"C\"}}}}},"
            + "\"descriptor\":{\"device\":{\"DeviceNest\":{\"body\":{\"requiresForcedRefresh\":true,\"requiresCompleteStateUpdates\":true}}},"
            + "\"state\":{\"DeviceNest\":{\"body\":{"
            + "\"systemMode\":{\"items\":[{\"value\":\"heat\",\"label\":\"Heat\",\"setPointDelta\":2,\"enforceSetPointDelta\":false},{\"value\":\"cool\",\"label\":\"Cool\",\"setPointDelta\":2,\"enforceSetPointDelta\":false},{\"value\":\"off\",\"label\":\"Off\"}]},"
            + "\"fanMode\":{\"label\":\"Fan\",\"items\":[{\"value\":\"auto\",\"label\":\"Auto\"},{\"value\":\"on\",\"label\":\"On\"}]},"
            + "\"awayMode\":{\"label\":\"Away\",\"items\":[{\"value\":\"home\",\"label\":\"Home\"},{\"value\":\"away\",\"label\":\"Away\"}]},"
            + "\"energySave\":{\"supportedModes\":[\"heat\",\"cool\"]},"
            + "\"setPoints\":{\"heat\":{\"label\":\"Heat to\",\"min\":9,\"max\":21,\"systemMode\":\"heat\",\"setPointDeltaOrder\":0},"
            + "\"cool\":{\"label\":\"Cool to\",\"min\":18,\"max\":32,\"systemMode\":\"cool\",\"setPointDeltaOrder\":1},"
            + "\"esheat\":{\"label\":\"Eco heat\",\"min\":9,\"max\":21,\"systemMode\":\"heat\",\"setPointDeltaOrder\":0},"
            + "\"escool\":{\"label\":\"Eco cool\",\"min\":18,\"max\":32,\"systemMode\":\"cool\",\"setPointDeltaOrder\":1}}}}}}}";

    /**
     * JUnit makes a new instance for each test, so this stays null when a test never reached
     * signIn, which is why closeScreens checks it.
     */
    private Host host;

    /** Closes the app's screens, so what they listen to does not reach into the next test. */
    @After
    public void closeScreens() {
        if (host != null) {
            for (ActivityController<? extends Activity> screen : host.started) {
                // Only screens not yet destroyed are taken through pause, stop and destroy, in
                // lifecycle order.
                if (!screen.get().isDestroyed()) {
                    screen.pause().stop().destroy();
                }
            }
        }
    }

    /** Signs a new account in, with the three thermostats on the hub; ends on the dashboard. */
    Host signIn() throws Exception {
        // Thermostat 7 marks that an earlier test already seeded this hub; seeding again would add
        // a second set of devices with the same names.
        if (Host.hub().getThermostat(7) == null) {
            Host.hub().addDevice(new JSONObject("{\"name\":\"Hall\",\"deviceType\":1,\"categoryID\":11,\"roomID\":1,\"zwaveID\":7,\"value\":0}"));
            // 0x3E0046 holds the heat setpoint 70 in the low byte (0x46) and the energy-save heat
            // setpoint 62 in bits 16 to 23 (0x3E), as setTempPacksTheSetpointsOfItsMode reads back
            // for heat. ambientTemp 69 is the current temperature classicThermostat expects.
            Host.hub().addThermostat(new JSONObject("{\"id\":7,\"name\":\"Hall\",\"devType\":1,\"mode\":1,\"setTemp\":" + 0x3E0046
                    + ",\"ambientTemp\":69,\"fanMode\":0,\"engSaveMode\":255,\"supportedModes\":6159,\"operatingState\":1}"));
            Host.hub().addDevice(new JSONObject("{\"name\":\"Study\",\"deviceType\":5,\"categoryID\":11,\"roomID\":1,\"adapterID\":\"zw\",\"adapterManagerID\":\"am\",\"adapterDevID\":\"st1\",\"deviceStateDoc\":" + STATE_DOC + "}"));
            // The temperature sensor linked to Study through adapterDevID st1-t, reporting 71 in
            // Fahrenheit.
            Host.hub().addDevice(new JSONObject("{\"name\":\"Study Temp\",\"deviceType\":28,\"categoryID\":5,\"roomID\":1,\"adapterID\":\"zw\",\"adapterManagerID\":\"am\",\"adapterDevID\":\"st1-t\","
                    + "\"deviceStateDoc\":{\"state\":{\"DeviceTemperatureSensor\":{\"body\":{\"multiLevelSensor\":71}}},\"config\":{\"DeviceTemperatureSensor\":{\"body\":{\"units\":\"F\"}}}}}"));
            Host.hub().addDevice(new JSONObject("{\"name\":\"Nest\",\"deviceType\":6,\"categoryID\":11,\"roomID\":1,\"adapterID\":\"nest\",\"adapterManagerID\":\"am\",\"adapterDevID\":\"n1\",\"deviceStateDoc\":" + NEST_DOC + "}"));
        }
        String email = Host.newAccount("Secret123!");
        final Host host = new Host().start();
        // Stored before the sign-in assertion, so closeScreens still closes the screens if that
        // assertion fails.
        this.host = host;
        assertTrue(host.signIn(email, "Secret123!"));
        // Gives the app 2000 ms after sign-in before returning, so callers start from the
        // dashboard.
        host.run(2000);
        return host;
    }

    /** The row the thermostats list shows for the device with this name. */
    static View row(Host host, String name) {
        ListView list = host.view(R.id.tiledetail_listview);
        // Only the ListView's current child views are searched, so a row scrolled out of view
        // would not be found; rows are matched by content description, not position.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(String.valueOf(list.getChildAt(i).getContentDescription()))) {
                return list.getChildAt(i);
            }
        }
        // Throwing instead of returning null makes a missing row fail at the lookup itself.
        throw new AssertionError("no row " + name);
    }

    /** The hub's requests of this kind received so far. */
    static int received(String msg) throws Exception {
        int count = 0;
        // Counts over the hub's whole request history, so callers take a count before an action
        // and compare it afterwards.
        for (JSONObject request : Host.hub().getReceived()) {
            if (msg.equals(request.optString("msg"))) {
                count++;
            }
        }
        return count;
    }

    /** Taps the button labelled label in a radio group. */
    static void tap(Host host, View group, String label) throws Exception {
        ViewGroup buttons = (ViewGroup) group;
        for (int i = 0; i < buttons.getChildCount(); i++) {
            // Needs an exact match of the visible text, e.g. "Cool"; RadioButtons qualify as
            // TextViews, and other children are skipped.
            if (buttons.getChildAt(i) instanceof TextView && label.equals(((TextView) buttons.getChildAt(i)).getText().toString())) {
                buttons.getChildAt(i).performClick();
                host.run(100);
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    static String text(View parent, int id) {
        // Throws ClassCastException if the id is not a TextView and NullPointerException if the
        // parent lacks it.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void classicThermostat() throws Exception {
        final Host h = signIn();
        h.openTile("Thermostats");

        // The list row steps the setpoint of the thermostat's mode (heat, 70).
        final View hall = row(h, "Hall");
        assertEquals("70\u00b0", text(hall, R.id.label_temperature_value));
        hall.findViewById(R.id.plus_button).performClick();
        assertTrue(h.until(() -> "71\u00b0".equals(text(hall, R.id.label_temperature_value)), 5000));
        // Only the low byte moved: 0x3E0046 + 1 = 0x3E0047 is heat 71 with the energy-save heat 62
        // untouched. The minus below restores 0x3E0046.
        assertEquals(0x3E0047, Host.hub().getThermostat(7).getInt("setTemp"));
        hall.findViewById(R.id.minus_button).performClick();
        assertTrue(h.until(() -> "70\u00b0".equals(text(hall, R.id.label_temperature_value)), 5000));
        assertEquals(0x3E0046, Host.hub().getThermostat(7).getInt("setTemp"));

        // The detail.
        hall.performClick();
        h.run(500);
        final View detail = h.view(R.id.group_thermostat_mode);
        assertTrue(detail.isShown());
        // The detail for a classic thermostat does not show the rb_ignore button.
        assertFalse(h.view(R.id.rb_ignore).isShown());
        assertEquals("Heat", h.<TextView>view(R.id.text_mode).getText().toString());
        assertEquals("70", h.<TextView>view(R.id.text_heating_temp).getText().toString());
        assertEquals("69", h.<TextView>view(R.id.text_current_temp).getText().toString());

        // Heat setpoint +.
        h.view(R.id.plus_minus_heat).findViewById(R.id.plus_button).performClick();
        assertTrue(h.until(() -> "71".equals(h.<TextView>view(R.id.text_heating_temp).getText().toString()), 5000));
        assertEquals(0x3E0047, Host.hub().getThermostat(7).getInt("setTemp"));

        // Mode: cool, then the cool setpoint -.
        h.view(R.id.rb_cool).performClick();
        assertTrue(h.until(() -> "Cool".equals(h.<TextView>view(R.id.text_mode).getText().toString()), 5000));
        // After Cool the hub's mode is 2, and the current temperature turns the cold colour that
        // ModeColors gives cooling modes.
        assertEquals(2, Host.hub().getThermostat(7).getInt("mode"));
        assertEquals("76", h.<TextView>view(R.id.text_cooling_temp).getText().toString());
        assertEquals(color(R.color.text_color_cold), h.<TextView>view(R.id.text_current_temp).getCurrentTextColor());
        h.view(R.id.plus_minus_cool).findViewById(R.id.minus_button).performClick();
        assertTrue(h.until(() -> "75".equals(h.<TextView>view(R.id.text_cooling_temp).getText().toString()), 5000));
        // Only the low byte is checked, which now holds the cool setpoint: 76 stepped down to 75.
        assertEquals(75, Host.hub().getThermostat(7).getInt("setTemp") & 0xff);

        // Energy save on shows the energy-save cool setpoint; off the cool one again.
        h.view(R.id.energy_savings_switch).findViewById(R.id.on).performClick();
        assertTrue(h.until(() -> "82".equals(h.<TextView>view(R.id.text_cooling_temp).getText().toString()), 5000));
        // With energy save on in cool, the hub holds mode 12 and engSaveMode 0, and the screen
        // shows 82. Turning it off must restore mode 2, engSaveMode 255 and the 75 set above.
        assertEquals(12, Host.hub().getThermostat(7).getInt("mode"));
        assertEquals(0, Host.hub().getThermostat(7).getInt("engSaveMode"));
        h.view(R.id.energy_savings_switch).findViewById(R.id.off).performClick();
        assertTrue(h.until(() -> "75".equals(h.<TextView>view(R.id.text_cooling_temp).getText().toString()), 5000));
        assertEquals(2, Host.hub().getThermostat(7).getInt("mode"));
        assertEquals(255, Host.hub().getThermostat(7).getInt("engSaveMode"));

        // Fan: auto off (on), then auto again.
        h.view(R.id.fan_auto_switch).findViewById(R.id.off).performClick();
        assertTrue(h.until(() -> Host.hub().getThermostat(7).getInt("fanMode") == 1, 5000));
        assertTrue(h.until(() -> ((RadioButton) h.view(R.id.fan_auto_switch).findViewById(R.id.off)).isChecked(), 5000));
        h.view(R.id.fan_auto_switch).findViewById(R.id.on).performClick();
        assertTrue(h.until(() -> Host.hub().getThermostat(7).getInt("fanMode") == 0, 5000));
        assertTrue(h.until(() -> ((RadioButton) h.view(R.id.fan_auto_switch).findViewById(R.id.on)).isChecked(), 5000));
    }

    @Test
    public void heatThermostatWithoutSetpointIsListed() throws Exception {
        // A classic thermostat in heat that has reported no setpoint yet lists with the 70 it starts from.
        JSONObject den = Host.hub().addDevice(new JSONObject("{\"name\":\"Den\",\"deviceType\":1,\"categoryID\":11,\"roomID\":1,\"zwaveID\":8,\"value\":0}"));
        Host.hub().addThermostat(new JSONObject("{\"id\":8,\"name\":\"Den\",\"devType\":1,\"mode\":1,\"ambientTemp\":66,\"fanMode\":0,\"engSaveMode\":255,\"supportedModes\":6159,\"operatingState\":0}"));
        // Den is added before signIn; the finally removes it even when the test fails, because the
        // hub outlives this test.
        try {
            final Host h = signIn();
            h.openTile("Thermostats");
            assertEquals("70\u00b0", text(row(h, "Den"), R.id.label_temperature_value));
        } finally {
            // The other cases' lists stay as they were.
            Host.hub().deleteDevice(den.getInt("id"));
        }
    }

    /** A value in the state body of the hub's device with this name. */
    static Object hubState(String name, String key, String... path) throws Exception {
        // Returns the first device with that name, or null if there is none. Each path step uses
        // opt, so a missing key gives null, but a non-object value partway along the path throws
        // ClassCastException.
        for (JSONObject device : Host.hub().getDevices()) {
            if (name.equals(device.optString("name"))) {
                Object value = device.getJSONObject("deviceStateDoc").getJSONObject("state").getJSONObject(key).getJSONObject("body");
                for (String p : path) {
                    value = ((JSONObject) value).opt(p);
                }
                return value;
            }
        }
        return null;
    }

    /** The texts of the setpoint rows shown: value and label, one row a line. */
    static String setpointRows(Host host) {
        // Rows come in screen order, each as "value label\n"; with no rows, as in away mode, the
        // result is the empty string.
        ViewGroup rows = host.view(R.id.therm_setpoint_wrapper);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            text.append(text(rows.getChildAt(i), R.id.temp_value)).append(' ').append(text(rows.getChildAt(i), R.id.temp_label)).append('\n');
        }
        return text.toString();
    }

    /**
     * Finds the row whose label is exactly label, e.g. "Cool to", and returns the view with id
     * button inside it.
     */
    static View setpointButton(Host host, String label, int button) {
        ViewGroup rows = host.view(R.id.therm_setpoint_wrapper);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (label.equals(text(rows.getChildAt(i), R.id.temp_label))) {
                return rows.getChildAt(i).findViewById(button);
            }
        }
        throw new AssertionError("no setpoint " + label);
    }

    @Test
    public void stateDocumentThermostat() throws Exception {
        final Host h = signIn();
        h.openTile("Thermostats");
        row(h, "Study").performClick();
        h.run(500);
        // In heat only the heat setpoint row shows: 68 from STATE_DOC. 71 comes from the Study
        // Temp sensor, not from the thermostat's own document.
        assertEquals("68 Heat to\n", setpointRows(h));
        assertEquals("71", h.<TextView>view(R.id.text_current_temp).getText().toString());

        // System mode cool: the cool setpoint.
        tap(h, h.view(R.id.radiogrp_systemmodes_container), "Cool");
        assertTrue(h.until(() -> "cool".equals(hubState("Study", "DeviceStateThermostat", "systemMode")), 5000));
        assertTrue(h.until(() -> "Cool".equals(h.<TextView>view(R.id.text_mode).getText().toString()), 5000));
        assertEquals("76 Cool to\n", setpointRows(h));

        // The setpoint steps by one within min and max (76..85): at 76 - sends nothing.
        final int sent = received("DeviceSetState");
        setpointButton(h, "Cool to", R.id.minus_button).performClick();
        h.run(300);
        assertEquals(sent, received("DeviceSetState"));
        setpointButton(h, "Cool to", R.id.plus_button).performClick();
        // The hub stores 77 as an Integer, which is why Integer.valueOf(77) is compared rather
        // than a double.
        assertTrue(h.until(() -> Integer.valueOf(77).equals(hubState("Study", "DeviceStateThermostat", "setPoints", "cool", "degrees")), 5000));
        assertTrue(h.until(() -> "77 Cool to\n".equals(setpointRows(h)), 5000));
        // A step the hub refuses goes back to the hub's setpoint.
        Host.hub().refuse("DeviceSetState", 1);
        setpointButton(h, "Cool to", R.id.plus_button).performClick();
        h.run(1000);
        assertEquals("77 Cool to\n", setpointRows(h));

        // Fan on.
        tap(h, h.view(R.id.radiogrp_detail_statetherm_fanmode), "On");
        assertTrue(h.until(() -> "on".equals(hubState("Study", "DeviceStateThermostat", "fanMode")), 5000));
        assertTrue(h.until(() -> "On".equals(h.<TextView>view(R.id.text_fan).getText().toString()), 5000));

        // Energy save: the energy-save cool setpoint.
        h.view(R.id.energy_savings_switch).findViewById(R.id.on).performClick();
        assertTrue(h.until(() -> Boolean.TRUE.equals(hubState("Study", "DeviceStateThermostat", "energySave")), 5000));
        // With energy save on in cool, the only row is escool at 82, under its descriptor label
        // "Save cool".
        assertTrue(h.until(() -> "82 Save cool\n".equals(setpointRows(h)), 5000));

        // Away: no setpoints to step, the system mode greyed out.
        tap(h, h.view(R.id.radiogrp_detail_statetherm_awaymode), "Away");
        assertTrue(h.until(() -> "away".equals(hubState("Study", "DeviceStateThermostat", "awayMode")), 5000));
        // Away removes every setpoint row and disables the system mode group.
        assertEquals("", setpointRows(h));
        assertTrue(!h.view(R.id.radiogrp_systemmodes_container).isEnabled());
    }

    @Test
    public void nestThermostat() throws Exception {
        final Host h = signIn();
        // Taken before opening the detail, so the one extra DeviceSetState seen afterwards is the
        // refresh sent on opening.
        final int refreshes = received("DeviceSetState");
        h.openTile("Thermostats");
        row(h, "Nest").performClick();
        h.run(500);
        // It asks the Nest for its state as it opens.
        assertTrue(h.until(() -> received("DeviceSetState") == refreshes + 1, 5000));
        assertEquals("20.5 Heat to\n", setpointRows(h));

        // Edits wait for Apply: system mode, setpoint (0.5 a step in C, up to max 21), away.
        final int sent = received("DeviceSetState");
        setpointButton(h, "Heat to", R.id.plus_button).performClick();
        h.run(300);
        // 20.5 + 0.5 = 21, the heat max; the second plus leaves 21 because it would exceed the
        // max.
        assertEquals("21 Heat to\n", setpointRows(h));
        setpointButton(h, "Heat to", R.id.plus_button).performClick();
        h.run(300);
        assertEquals("21 Heat to\n", setpointRows(h));
        tap(h, h.view(R.id.radiogrp_systemmodes_container), "Cool");
        assertEquals("25 Cool to\n", setpointRows(h));
        h.view(R.id.energy_savings_switch).findViewById(R.id.on).performClick();
        h.run(300);
        assertEquals("28 Eco cool\n", setpointRows(h));
        // The mode, setpoint and energy-save edits have sent nothing, and the hub still holds
        // heat.
        assertEquals(sent, received("DeviceSetState"));
        assertEquals("heat", hubState("Nest", "DeviceNest", "systemMode"));

        h.click(R.id.device_detail_btn_apply);
        assertTrue(h.until(() -> "cool".equals(hubState("Nest", "DeviceNest", "systemMode")), 5000));
        // Apply sends exactly one DeviceSetState carrying every edit: cool mode, energy save and
        // heat 21.
        assertEquals(sent + 1, received("DeviceSetState"));
        assertEquals(Boolean.TRUE, hubState("Nest", "DeviceNest", "energySave"));
        assertEquals(21.0, ((Number) hubState("Nest", "DeviceNest", "setPoints", "heat", "degrees")).doubleValue(), 0);

        // Refresh brings in what changed on the Nest itself.
        int nest = 0;
        for (JSONObject device : Host.hub().getDevices()) {
            if ("Nest".equals(device.optString("name"))) {
                nest = device.getInt("id");
            }
        }
        // The hub's escool changes to 27.5; the screen still shows 28 after 300 ms, so only the
        // menu refresh below brings the change in.
        Host.hub().changeDeviceUnseen(nest, new JSONObject("{\"deviceStateDoc\":{\"state\":{\"DeviceNest\":{\"body\":{\"setPoints\":{\"escool\":{\"degrees\":27.5}}}}}}}"));
        h.run(300);
        assertEquals("28 Eco cool\n", setpointRows(h));
        org.robolectric.Shadows.shadowOf(h.current).clickMenuItem(R.id.menu_refresh);
        assertTrue(h.until(() -> "27.5 Eco cool\n".equals(setpointRows(h)), 5000));

        // Away, applied.
        tap(h, h.view(R.id.radiogrp_detail_statetherm_awaymode), "Away");
        // Away empties the setpoint rows at once, but the hub stays home until Apply is tapped.
        assertEquals("", setpointRows(h));
        assertEquals("home", hubState("Nest", "DeviceNest", "awayMode"));
        h.click(R.id.device_detail_btn_apply);
        assertTrue(h.until(() -> "away".equals(hubState("Nest", "DeviceNest", "awayMode")), 5000));
    }

    static int color(int id) {
        // Reads the colour from the application's resources, so tests compare against the same
        // values the app uses.
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    @Test
    public void setTempPacksTheSetpointsOfItsMode() {
        Thermostat thermostat = new Thermostat();
        thermostat.put("mode", ThermostatMode.Heat.ordinal());
        // In heat the packing holds only heat-side values, so the cool setpoint reads as null.
        thermostat.put("setTemp", 0x3E0046);
        assertEquals(Integer.valueOf(70), thermostat.getHeatSetpoint());
        assertEquals(Integer.valueOf(62), thermostat.getEnergySaveHeatSetpoint());
        assertEquals(null, thermostat.getCoolSetpoint());

        thermostat.setMode(ThermostatMode.EnergySaveCool);
        // In EnergySaveCool, 0x52004C gives cool 76 from the low byte and energy-save cool 82 from
        // bits 16 to 23; energy save counts as enabled from the mode alone.
        thermostat.put("setTemp", 0x52004C);
        assertEquals(Integer.valueOf(82), thermostat.getSetpointForMode(ThermostatMode.EnergySaveCool));
        assertEquals(Integer.valueOf(76), thermostat.getCoolSetpoint());
        assertEquals(Boolean.TRUE, thermostat.getEnergySaveEnabled());

        thermostat.setMode(ThermostatMode.Auto);
        // Auto packs all four, low byte to high: heat 0x44 = 68, cool 0x4C = 76, energy-save heat
        // 0x3E = 62, energy-save cool 0x52 = 82.
        thermostat.put("setTemp", 0x523E4C44);
        assertEquals(Integer.valueOf(82), thermostat.getEnergySaveCoolSetpoint());
        assertEquals(Integer.valueOf(62), thermostat.getEnergySaveHeatSetpoint());
        assertEquals(Integer.valueOf(76), thermostat.getCoolSetpoint());
        assertEquals(Integer.valueOf(68), thermostat.getHeatSetpoint());

        thermostat.setMode(ThermostatMode.Off);
        // In Off the plain value 65 is read back unchanged as the mode's setpoint.
        thermostat.put("setTemp", 65);
        assertEquals(Integer.valueOf(65), thermostat.getSetpointForMode(ThermostatMode.Off));

        // Stepping the setpoint of the mode repacks it and leaves the energy-save one alone.
        thermostat.setMode(ThermostatMode.Heat);
        thermostat.put("setTemp", 0x3E0046);
        // Only the low byte is replaced: 0x3E0046 becomes 0x3E0047, and 62 stays; in cool,
        // 0x52004C becomes 0x52004B.
        thermostat.setSetpointForCurrentMode(71);
        assertEquals(0x3E0047, thermostat.get("setTemp"));
        assertEquals(Integer.valueOf(62), thermostat.getEnergySaveHeatSetpoint());
        thermostat.setMode(ThermostatMode.Cool);
        thermostat.put("setTemp", 0x52004C);
        thermostat.setSetpointForCurrentMode(75);
        assertEquals(0x52004B, thermostat.get("setTemp"));
    }

    @Test
    public void fanModeIndexTogglesBetweenAutoAndOn() {
        Thermostat thermostat = new Thermostat();
        // With no fanMode set, the toggle index is 0.
        assertEquals(0, thermostat.computeFanModeIndex());
        FanMode[][] toggles = {
                {FanMode.AutoLow, FanMode.OnLow}, {FanMode.OnLow, FanMode.AutoLow},
                {FanMode.AutoHigh, FanMode.OnHigh}, {FanMode.OnHigh, FanMode.AutoHigh},
                {FanMode.AutoMedium, FanMode.OnMedium}, {FanMode.OnMedium, FanMode.AutoMedium}};
        // Each Auto speed maps to On at the same speed and back again, and isFanAutoMode is true
        // exactly when the label is "Auto".
        for (FanMode[] toggle : toggles) {
            thermostat.put("fanMode", toggle[0].ordinal());
            assertEquals(toggle[0].getLabel().equals("Auto"), thermostat.isFanAutoMode());
            assertEquals(toggle[1].ordinal(), thermostat.computeFanModeIndex());
        }
    }

    @Test
    public void modeColoursAreHotForHeatingAndColdForCooling() {
        Context context = RuntimeEnvironment.getApplication();
        // Heat-side mode strings are hot and cool-side ones cold; auto, off, NC and null fall back
        // to the primary colour.
        for (String mode : new String[] {"heat", "esheat", "autoheat", "awayheat"}) {
            assertEquals(mode, color(R.color.text_color_hot), ModeColors.getModeColor(context, mode));
        }
        for (String mode : new String[] {"cool", "escool", "esautocool"}) {
            assertEquals(mode, color(R.color.text_color_cold), ModeColors.getModeColor(context, mode));
        }
        for (String mode : new String[] {"auto", "off", "NC", null}) {
            assertEquals(mode, color(R.color.text_color_primary), ModeColors.getModeColor(context, mode));
        }
        // The ThermostatMode overload follows the same split, and a null mode also gives the
        // primary colour.
        assertEquals(color(R.color.text_color_hot), ModeColors.getModeColor(context, ThermostatMode.EnergySaveHeat));
        assertEquals(color(R.color.text_color_cold), ModeColors.getModeColor(context, ThermostatMode.Cool));
        assertEquals(color(R.color.text_color_primary), ModeColors.getModeColor(context, ThermostatMode.Auto));
        assertEquals(color(R.color.text_color_primary), ModeColors.getModeColor(context, (ThermostatMode) null));
    }
}
