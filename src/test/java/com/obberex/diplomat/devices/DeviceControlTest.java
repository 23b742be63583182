/*
 * Each test signs in with its own hub devices, opens one device screen from a dashboard tile, acts
 * on the controls, and waits for the hub's copy of the device to change. Where the app should
 * follow the hub, the test changes the device on the hub and waits for the screen to update.
 * Devices supplies the shared steps: sign-in, opening a device, sliding a SeekBar, reading an
 * ImageView's drawable, counting received requests, and waitFor, which runs the host until a
 * condition holds. Most checks go through hubDevice and state, which read the hub's current JSON
 * for a device by name.
 */
package com.obberex.diplomat.devices;

import static com.obberex.diplomat.devices.Devices.hubDevice;
import static com.obberex.diplomat.devices.Devices.openDevice;
import static com.obberex.diplomat.devices.Devices.signInWith;
import static com.obberex.diplomat.devices.Devices.slide;
import static com.obberex.diplomat.devices.Devices.waitFor;
import static com.obberex.diplomat.devices.Devices.image;
import static com.obberex.diplomat.devices.Devices.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.Host;
import com.obberex.diplomat.screens.DeviceDetailFragment2;
import com.obberex.diplomat.screens.DeviceTileFragment;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Each device kind worked from its detail screen, opened from the dashboard; the hub stand-in applies it and pushes it back. */
@RunWith(RobolectricTestRunner.class)
// RemovalManager is a process-wide singleton bound to the first test's socket: the removal test
// runs first (by name), while it is bound to the app under test.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DeviceControlTest {

    /**
     * Reads the hub's current deviceStateDoc.state for the named device, so each call sees the
     * latest applied change.
     */
    private static JSONObject state(String name) throws Exception {
        return hubDevice(name).getJSONObject("deviceStateDoc").getJSONObject("state");
    }

    /** On a tablet-sized screen, as the detail is laid out there. */
    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void legacyDimmerSetsItsValueAndShowsIt() throws Exception {
        // The device is given without an id; the hub assigns one, which is why later updates look
        // the id up by name.
        Host host = signInWith("{\"name\":\"Dimmer\",\"deviceType\":8,\"categoryID\":2,\"roomID\":1,\"value\":0}");
        View detail = openDevice(host, "Lights", "Dimmer");
        // The slider's position is sent as the plain "value" field of this legacy device.
        slide((SeekBar) detail.findViewById(R.id.seekbar), 60);
        waitFor(host, () -> hubDevice("Dimmer").optInt("value") == 60);
        // The change made on the hub must come back to the open detail: both the value label and
        // the slider follow it.
        Host.hub().updateDevice(hubDevice("Dimmer").getInt("id"), new JSONObject("{\"value\":35}"));
        waitFor(host, () -> "35".equals(((TextView) detail.findViewById(R.id.value_detail)).getText().toString()));
        assertEquals(35, ((SeekBar) detail.findViewById(R.id.seekbar)).getProgress());
    }

    @Test
    public void colourLightSendsLevelHueAndSaturationAsState() throws Exception {
        Host host = signInWith("{\"name\":\"Bulb\",\"deviceType\":8,\"categoryID\":2,\"roomID\":1,"
                + "\"deviceStateDoc\":{\"state\":{\"powerState\":\"on\",\"powerLevel\":20,\"color\":{\"hs\":{\"hue\":10,\"sat\":0.5}}}}}");
        View detail = openDevice(host, "Lights", "Bulb");
        // Sliding to 0 must send powerState "off" as well as powerLevel 0; the -1 default makes a
        // missing powerLevel fail the wait.
        slide((SeekBar) detail.findViewById(R.id.seekbar), 0);
        waitFor(host, () -> "off".equals(state("Bulb").optString("powerState")) && state("Bulb").optInt("powerLevel", -1) == 0);
        slide((SeekBar) detail.findViewById(R.id.seekbar), 80);
        waitFor(host, () -> "on".equals(state("Bulb").optString("powerState")) && state("Bulb").optInt("powerLevel") == 80);
        // The hue slider is only usable once the light is on, so the test waits for it to be
        // enabled before sliding it.
        waitFor(host, () -> ((SeekBar) detail.findViewById(R.id.hueseekbar)).isEnabled());
        slide((SeekBar) detail.findViewById(R.id.hueseekbar), 90);
        waitFor(host, () -> state("Bulb").getJSONObject("color").getJSONObject("hs").optInt("hue") == 90);
        slide((SeekBar) detail.findViewById(R.id.saturationseekbar), 75);
        // Saturation slider progress 75 is sent as the fraction 0.75, while hue progress 90 is
        // sent unchanged.
        waitFor(host, () -> state("Bulb").getJSONObject("color").getJSONObject("hs").optDouble("sat") == 0.75);
        // The sliders keep the values just sent once the hub's copy is pushed back.
        waitFor(host, () -> ((SeekBar) detail.findViewById(R.id.saturationseekbar)).getProgress() == 75
                && ((SeekBar) detail.findViewById(R.id.hueseekbar)).getProgress() == 90);
    }

    @Test
    public void outletAndApplianceTurnOnAndOff() throws Exception {
        // Plug and Heater use the legacy value field; Kettle keeps its on/off in the state
        // document as powerState.
        Host host = signInWith("{\"name\":\"Plug\",\"deviceType\":7,\"categoryID\":1,\"roomID\":1,\"value\":0}",
                "{\"name\":\"Kettle\",\"deviceType\":7,\"categoryID\":7,\"roomID\":1,\"deviceStateDoc\":{\"state\":{\"powerState\":\"off\"}}}",
                "{\"name\":\"Heater\",\"deviceType\":7,\"categoryID\":1,\"roomID\":1,\"value\":0}");
        View plug = openDevice(host, "Outlets", "Plug");
        ((RadioButton) plug.findViewById(R.id.on)).performClick();
        // For this legacy outlet, on is sent as value 100.
        waitFor(host, () -> hubDevice("Plug").optInt("value") == 100);
        Host.hub().updateDevice(hubDevice("Plug").getInt("id"), new JSONObject("{\"value\":0}"));
        waitFor(host, () -> ((RadioButton) plug.findViewById(R.id.off)).isChecked());
        // The icon matches the off state that the hub pushed back.
        assertEquals(R.drawable.icn05outlet_00_ph, image((ImageView) plug.findViewById(R.id.on_off_imageview)));
        // Back to the list: another row opens.
        host.current.onBackPressed();
        host.run(300);
        // The second outlet's row opens a detail too, showing the list still works after a detail
        // has been closed.
        Devices.row(host, "Heater").performClick();
        host.run(300);
        assertTrue(host.shown(DeviceDetailFragment2.class) != null);

        // Devices.home returns to the dashboard so that another tile can be opened.
        Devices.home(host);
        View kettle = openDevice(host, "Appliances", "Kettle");
        ((RadioButton) kettle.findViewById(R.id.on)).performClick();
        // For this device, pressing on writes powerState into the state document rather than the
        // value field.
        waitFor(host, () -> "on".equals(state("Kettle").optString("powerState")));
        waitFor(host, () -> image((ImageView) kettle.findViewById(R.id.on_off_imageview)) == R.drawable.icn05appliance_01_ph);
        ((RadioButton) kettle.findViewById(R.id.off)).performClick();
        waitFor(host, () -> "off".equals(state("Kettle").optString("powerState")));
    }

    @Test
    public void legacyLockLocksByZwaveIdThenReadsTheLockList() throws Exception {
        Host host = signInWith("{\"name\":\"Front door\",\"deviceType\":14,\"categoryID\":10,\"roomID\":1,\"zwaveID\":7,\"value\":0}");
        View lock = openDevice(host, "Locks", "Front door");
        assertTrue(((RadioButton) lock.findViewById(R.id.off)).isChecked());
        // The DoorLockGetList count is taken before the click, so the wait checks that a new lock
        // list was requested after the lock command.
        int lists = received("DoorLockGetList");
        ((RadioButton) lock.findViewById(R.id.on)).performClick();
        // This legacy lock is locked by sending value 255 and unlocked by sending value 0.
        waitFor(host, () -> hubDevice("Front door").optInt("value") == 255 && received("DoorLockGetList") > lists);
        waitFor(host, () -> image((ImageView) lock.findViewById(R.id.lockimage)) == R.drawable.icn05lock_01_ph);
        ((RadioButton) lock.findViewById(R.id.off)).performClick();
        waitFor(host, () -> hubDevice("Front door").optInt("value") == 0);
        waitFor(host, () -> image((ImageView) lock.findViewById(R.id.lockimage)) == R.drawable.icn05unlock_01_ph
                && ((RadioButton) lock.findViewById(R.id.off)).isChecked());
    }

    @Test
    public void stateDocumentLockSetsLockState() throws Exception {
        // This lock keeps lockState in its state document, and pressing on sets it to "locked".
        Host host = signInWith("{\"name\":\"Back door\",\"deviceType\":16,\"categoryID\":10,\"roomID\":1,\"deviceStateDoc\":{\"state\":{\"lockState\":\"unlocked\"}}}");
        View lock = openDevice(host, "Locks", "Back door");
        ((RadioButton) lock.findViewById(R.id.on)).performClick();
        waitFor(host, () -> "locked".equals(state("Back door").optString("lockState")));
        waitFor(host, () -> image((ImageView) lock.findViewById(R.id.lockimage)) == R.drawable.icn05lock_01_ph);
    }

    @Test
    public void somfyShadeGoesUpMyAndDownAndLiftFollowsTheSlider() throws Exception {
        // Somfy carries a myPosition of 40, which the My button sends; Blind keeps its lift inside
        // the state document.
        Host host = signInWith("{\"name\":\"Somfy\",\"deviceType\":10,\"categoryID\":3,\"roomID\":1,\"value\":0,\"myPosition\":40}",
                "{\"name\":\"Blind\",\"deviceType\":9,\"categoryID\":3,\"roomID\":1,\"value\":0,\"deviceStateDoc\":{\"state\":{\"covering\":{\"position\":{\"lift\":0}}}}}");
        View somfy = openDevice(host, "Shades", "Somfy");
        // Up sends value 100 and down sends value 0.
        somfy.findViewById(R.id.button_up).performClick();
        waitFor(host, () -> hubDevice("Somfy").optInt("value") == 100);
        waitFor(host, () -> image((ImageView) somfy.findViewById(R.id.blinds_shades)) == R.drawable.icn05shadedown_01_ph);
        // My sends the device's myPosition, so the value becomes 40.
        somfy.findViewById(R.id.button_my).performClick();
        waitFor(host, () -> hubDevice("Somfy").optInt("value") == 40);
        somfy.findViewById(R.id.button_down).performClick();
        waitFor(host, () -> hubDevice("Somfy").optInt("value") == 0);
        waitFor(host, () -> image((ImageView) somfy.findViewById(R.id.blinds_shades)) == R.drawable.icn05shadeup_01_ph);

        Devices.home(host);
        View blind = openDevice(host, "Shades", "Blind");
        // The blind's slider writes covering.position.lift rather than the value field.
        slide((SeekBar) blind.findViewById(R.id.seekbar), 65);
        waitFor(host, () -> state("Blind").getJSONObject("covering").getJSONObject("position").optInt("lift") == 65);
        // A lift of 100 pushed from the hub moves the slider and changes the icon.
        Host.hub().updateDevice(hubDevice("Blind").getInt("id"), new JSONObject("{\"deviceStateDoc\":{\"state\":{\"covering\":{\"position\":{\"lift\":100}}}}}"));
        waitFor(host, () -> ((SeekBar) blind.findViewById(R.id.seekbar)).getProgress() == 100
                && image((ImageView) blind.findViewById(R.id.blinds_shades)) == R.drawable.icn05shadedown_01_ph);
    }

    @Test
    public void garageDoorOpensAndClosesAndShowsItsMotorState() throws Exception {
        // Garage door state lives in a motor object, and position 0 is shown as closed.
        Host host = signInWith("{\"name\":\"Garage\",\"deviceType\":17,\"categoryID\":18,\"roomID\":1,\"value\":0,\"deviceStateDoc\":{\"state\":{\"motor\":"
                + "{\"movingToClose\":false,\"movingToOpen\":false,\"position\":0,\"safetyLockout\":false,\"stopped\":false}}}}");
        View garage = openDevice(host, "Garage Doors", "Garage");
        TextView status = (TextView) garage.findViewById(R.id.text_status_garagedoor);
        assertEquals("Garage door is closed", status.getText().toString());
        ((RadioButton) garage.findViewById(R.id.on)).performClick();
        // Pressing on sets the motor position to 100, which the screen shows as open.
        waitFor(host, () -> state("Garage").getJSONObject("motor").optInt("position") == 100);
        waitFor(host, () -> "Garage door is open".equals(status.getText().toString())
                && image((ImageView) garage.findViewById(R.id.garagedoorimage)) == R.drawable.icn05garagedoorup_01_ph);
        ((RadioButton) garage.findViewById(R.id.off)).performClick();
        waitFor(host, () -> state("Garage").getJSONObject("motor").optInt("position") == 0);
        waitFor(host, () -> "Garage door is closed".equals(status.getText().toString()));
    }

    /** Testing an activity's settings sends each member's setting; a door whose state has no motor yet is passed over. */
    @Test
    public void garageDoorWithoutAMotorEntryIsPassedOverWhenAnActivityIsTested() throws Exception {
        // Side door's state has no motor entry; Iron is on so that the activity records on as its
        // setting.
        Host host = signInWith("{\"name\":\"Side door\",\"deviceType\":17,\"categoryID\":18,\"roomID\":1,\"deviceStateDoc\":{\"state\":{}}}",
                "{\"name\":\"Iron\",\"deviceType\":7,\"categoryID\":7,\"roomID\":1,\"deviceStateDoc\":{\"state\":{\"powerState\":\"on\"}}}");
        // The activity is created from the menu, named, given a start, and both devices are chosen
        // as its members.
        host.openTile("Activities");
        shadowOf(host.current).clickMenuItem(R.id.menu_create_activity);
        host.run(200);
        host.type(R.id.field_nameactivity_name, "Leaving");
        host.click(R.id.button_nameactivity_next);
        host.click(R.id.button_chooseactivitystart_button);
        ListView devices = host.view(R.id.listview);
        // Rows are matched by their text and clicked, which selects the two devices.
        for (int i = 0; i < devices.getAdapter().getCount(); i++) {
            View row = devices.getAdapter().getView(i, null, devices);
            if (Host.texts(row).contains("Side door") || Host.texts(row).contains("Iron")) {
                row.performClick();
            }
        }
        host.click(R.id.choose);
        host.run(300);
        // Iron is turned off on the hub first, so only the activity test can turn it back on.
        Host.hub().updateDevice(hubDevice("Iron").getInt("id"), new JSONObject("{\"deviceStateDoc\":{\"state\":{\"powerState\":\"off\"}}}"));
        host.click(R.id.button_definesettings_test);
        // Iron reaching on shows that the test sent the member settings despite the door with no
        // motor.
        waitFor(host, () -> "on".equals(state("Iron").optString("powerState")));
    }

    @Test
    public void sensorsShowTheirStateAndATamperedSensorResets() throws Exception {
        Host host = signInWith("{\"name\":\"Hall\",\"deviceType\":25,\"categoryID\":5,\"roomID\":1,\"value\":0}",
                "{\"name\":\"Case\",\"deviceType\":26,\"categoryID\":5,\"roomID\":1,\"value\":100}",
                "{\"name\":\"Thermo\",\"deviceType\":28,\"categoryID\":5,\"roomID\":1,\"value\":0,\"deviceStateDoc\":"
                        + "{\"state\":{\"DeviceTemperatureSensor\":{\"body\":{\"multiLevelSensor\":72}}}}}");
        View hall = openDevice(host, "Sensors", "Hall");
        TextView hallState = (TextView) hall.findViewById(R.id.sensor_state);
        // This motion sensor shows value 0 as No Motion and value 100 as Motion Detected.
        assertEquals("No Motion", hallState.getText().toString());
        Host.hub().updateDevice(hubDevice("Hall").getInt("id"), new JSONObject("{\"value\":100}"));
        waitFor(host, () -> "Motion Detected".equals(hallState.getText().toString()));

        Devices.home(host);
        View tamper = openDevice(host, "Sensors", "Case");
        TextView tamperState = (TextView) tamper.findViewById(R.id.sensor_state);
        View banner = tamper.findViewById(R.id.banner_sensor_reset);
        // Value 100 on this sensor shows Tampered and the reset banner; clicking the banner sends
        // value 0.
        assertEquals("Tampered", tamperState.getText().toString());
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        waitFor(host, () -> hubDevice("Case").optInt("value") == 0);
        waitFor(host, () -> banner.getVisibility() == View.GONE && "Normal".equals(tamperState.getText().toString()));

        Devices.home(host);
        View thermo = openDevice(host, "Sensors", "Thermo");
        // The temperature is read from multiLevelSensor in the keyed state body and is shown as
        // sent, with no conversion.
        TextView reading = (TextView) thermo.findViewById(R.id.text_sensor_temperature_detail);
        assertEquals("72", reading.getText().toString());
        Host.hub().updateDevice(hubDevice("Thermo").getInt("id"),
                new JSONObject("{\"deviceStateDoc\":{\"state\":{\"DeviceTemperatureSensor\":{\"body\":{\"multiLevelSensor\":75}}}}}"));
        waitFor(host, () -> "75".equals(reading.getText().toString()));
    }

    @Test
    public void alarmPartitionArmsWithAndWithoutTheKeypadAndListsItsZones() throws Exception {
        Host host = signInWith("{\"name\":\"House\",\"deviceType\":32,\"categoryID\":22,\"roomID\":1,\"deviceStateDoc\":{\"state\":{"
                + "\"armStatus\":{\"value\":\"Disarmed\"},\"statusMessage\":\"Ready\",\"listOfDevIDS\":[\"z1\"],"
                + "\"keypadCode\":{\"minLength\":4,\"maxLength\":4},\"armButton\":{\"available\":["
                + "{\"name\":\"Disarm\",\"buttonEnabled\":true,\"keyCodeRequired\":true},"
                + "{\"name\":\"Arm Away\",\"buttonEnabled\":true,\"keyCodeRequired\":true},"
                + "{\"name\":\"Arm Stay\",\"buttonEnabled\":true,\"keyCodeRequired\":false}]}}}}",
                "{\"name\":\"Porch motion\",\"deviceType\":25,\"categoryID\":5,\"roomID\":1,\"adapterDevID\":\"z1\",\"value\":0}");
        host.openTile("Security");
        // Devices.row is given the tile's view here, picking the partition from the list shown
        // there.
        Devices.row(host.shown(DeviceTileFragment.class).getView(), "House").performClick();
        host.run(500);
        View partition = host.shown(DeviceDetailFragment2.class).getView();
        TextView armState = (TextView) partition.findViewById(R.id.label_security_armstate);
        assertEquals("Disarmed", armState.getText().toString());

        // Arm Stay has keyCodeRequired false, so it is sent without asking for a code.
        partition.findViewById(R.id.button_security_armstay).performClick();
        waitFor(host, () -> "Armed Stay".equals(armState.getText().toString()));

        // Arm Away requires a code, so a keypad dialog opens instead of sending.
        partition.findViewById(R.id.button_security_armaway).performClick();
        host.run(200);
        View keypad = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        for (String key : new String[] {"1", "2", "3"}) {
            keypad.findViewWithTag(key).performClick();
        }
        // With minLength 4, three digits leave Enter disabled.
        assertFalse(keypad.findViewWithTag("Enter").isEnabled());
        // A fifth digit is pressed, but the code sent is "1234", so input stops at maxLength 4.
        for (String key : new String[] {"4", "5"}) {
            keypad.findViewWithTag(key).performClick();
        }
        assertTrue(keypad.findViewWithTag("Enter").isEnabled());
        keypad.findViewWithTag("Enter").performClick();
        waitFor(host, () -> "Armed Away".equals(armState.getText().toString()));
        // The last DeviceSetState received is kept, which is the Arm Away request sent after
        // Enter.
        JSONObject sent = null;
        for (JSONObject request : Host.hub().getReceived()) {
            if ("DeviceSetState".equals(request.optString("msg"))) {
                sent = request.getJSONArray("body").getJSONObject(0).getJSONObject("deviceStateDoc").getJSONObject("state");
            }
        }
        assertEquals("1234", sent.getJSONObject("keypadCode").getString("value"));
        assertEquals("Arm Away", sent.getJSONObject("armButton").getString("value"));

        DeviceTileFragment zones = host.shown(DeviceTileFragment.class);
        // The partition lists its zones by matching listOfDevIDS against each device's
        // adapterDevID, here "z1" for Porch motion.
        assertTrue(Host.texts(zones.getView()).contains("Porch motion"));
    }

    @Test
    public void aDeviceRemovedOnTheHubClosesItsDetail() throws Exception {
        Host host = signInWith("{\"name\":\"Old plug\",\"deviceType\":7,\"categoryID\":1,\"roomID\":1,\"value\":0}");
        openDevice(host, "Outlets", "Old plug");
        assertTrue(host.shown(DeviceDetailFragment2.class) != null);
        Host.hub().deleteDevice(hubDevice("Old plug").getInt("id"));
        // Deleting the device on the hub must close its open detail without any user action.
        waitFor(host, () -> host.shown(DeviceDetailFragment2.class) == null);
    }
}
