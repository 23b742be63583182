/*
 * Checks two device rules with Robolectric Android classes and without signing in to the app. The
 * first rule is that a Device merged from JSON exposes its state, config and descriptor through a
 * DeviceDocument keyed by the device type's name, and that document can also write nested values.
 * The second rule is that a garage door detail view shows its status text from the legacy numeric
 * value, or from a motor state object when there is one. Each test builds its Device with
 * mergeFrom, then reads the result back through the document or through the inflated view.
 */
package com.obberex.diplomat.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.category.DeviceType;
import com.obberex.diplomat.commands2.DeviceDocument;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.views.GuardedDeviceView;
import com.obberex.diplomat.views.thermostat.GarageDoorViewFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the device screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {

    @Test
    public void keyedStateDocumentReadsAndWritesUnderTheDeviceTypeKey() throws Exception {
        Device device = new Device();
        // deviceType is given as the enum ordinal, and the test expects the document key to be the
        // constant's name, DeviceStateLock. That name must match the key that state, config and
        // descriptor are nested under in the JSON, each inside a body object.
        device.mergeFrom(new JSONObject("{\"id\":3,\"deviceType\":" + DeviceType.DeviceStateLock.ordinal() + ",\"deviceStateDoc\":{"
                + "\"state\":{\"DeviceStateLock\":{\"body\":{\"lockState\":\"locked\",\"battery\":{\"level\":80}}}},"
                + "\"config\":{\"DeviceStateLock\":{\"body\":{\"autoLock\":true}}},"
                + "\"descriptor\":{\"device\":{\"DeviceStateLock\":{\"body\":{\"requiresCompleteStateUpdates\":true}}}}}}"));
        DeviceDocument document = device.getDeviceStateInfo();
        assertEquals("DeviceStateLock", document.getKey());
        assertEquals("locked", document.getStateValue("lockState"));
        // Each extra path segment goes one level deeper, so battery then level reads 80.
        assertEquals(80, document.getStateValue("battery", "level"));
        // A path that runs past a leaf value is expected to give null rather than throw.
        assertNull(document.getStateValue("battery", "level", "missing"));
        assertEquals(true, document.getConfigValue("autoLock"));
        assertEquals(true, document.getDeviceDescriptorValue("requiresCompleteStateUpdates"));

        document.setStateValue("unlocked", "lockState");
        // battery has no warning object yet, so the write must create warning and then threshold;
        // the lines below read them back.
        document.setStateValue(5, "battery", "warning", "threshold");
        // getStateObject returns the whole state with the type-key wrapper, so the body is reached
        // through DeviceStateLock and then body.
        JSONObject body = ((JSONObject) document.getStateObject()).getJSONObject("DeviceStateLock").getJSONObject("body");
        assertEquals("unlocked", body.getString("lockState"));
        assertEquals(5, body.getJSONObject("battery").getJSONObject("warning").getInt("threshold"));

        // A document loaded from an empty object with an explicit key still takes writes, building
        // the key and body levels as they are needed.
        DeviceDocument empty = new DeviceDocument();
        empty.loadFromDocument(new JSONObject("{}"), "DeviceBose");
        empty.setStateValue("on", "powerState");
        assertEquals("on", ((JSONObject) empty.getStateObject()).getJSONObject("DeviceBose").getJSONObject("body").getString("powerState"));
    }

    @Test
    public void garageStatusFollowsTheLegacyValueAndTheMotorState() throws Exception {
        // A set-up FragmentActivity gives the factory a context and the inflater a theme.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Device legacy = new Device();
        legacy.mergeFrom(new JSONObject("{\"id\":1,\"name\":\"G\",\"deviceType\":17,\"categoryID\":18,\"value\":0}"));
        GuardedDeviceView view = new GarageDoorViewFactory(activity).createDetailView(legacy, ConnectionScope.REMOTE, false);
        view.inflate(LayoutInflater.from(activity), null);
        TextView status = (TextView) view.getItemView().findViewById(R.id.text_status_garagedoor);
        // The two arrays run in parallel: value i must render texts[i], for example 252 gives
        // closing. The same view is refreshed after each put, so refresh has to reread the Device.
        int[] values = {0, 100, 252, 253, 254};
        String[] texts = {"closed", "open", "closing", "stopped", "opening"};
        for (int i = 0; i < values.length; i++) {
            legacy.put("value", values[i]);
            view.refresh();
            assertEquals("Garage door is " + texts[i], status.getText().toString());
        }

        Device motor = new Device();
        // The legacy value stays 0, which on its own reads closed in the loop above, so the
        // expected open text has to come from this motor state.
        motor.mergeFrom(new JSONObject("{\"id\":2,\"name\":\"M\",\"deviceType\":17,\"categoryID\":18,\"value\":0,\"deviceStateDoc\":{\"state\":{\"motor\":"
                + "{\"movingToClose\":false,\"movingToOpen\":true,\"position\":40,\"safetyLockout\":true,\"stopped\":false}}}}"));
        GuardedDeviceView motorView = new GarageDoorViewFactory(activity).createDetailView(motor, ConnectionScope.REMOTE, false);
        motorView.inflate(LayoutInflater.from(activity), null);
        // A safety lockout overrides the motion: the door shows where it stands, and the lockout.
        assertEquals("Garage door is open", ((TextView) motorView.getItemView().findViewById(R.id.text_status_garagedoor)).getText().toString());
        // The lockout is a separate label, made visible next to the status text.
        assertEquals(View.VISIBLE, motorView.getItemView().findViewById(R.id.text_status_lockout).getVisibility());
    }
}
