/*
 * Tests how the model layer reads the hub's device JSON. Devices are built by merging JSON into an
 * empty Device, the same path hub messages take. One test checks that hub numbers map to enum
 * constants. Another checks that DeviceList merges updates into the instance it already holds and
 * reports only the fields that changed. A third covers DeviceStateDocument (plain state and
 * configuration) and DeviceDocument (state, config and descriptor under a type key), including the
 * copy a remote PowerLevelCommand edits. The last shows that a list item's view is bound when it
 * is inflated and follows later merges until unregister().
 */
package com.obberex.diplomat.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.activities.ErrorActivity;
import com.obberex.diplomat.callbacks2.Dismissible;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.category.DeviceCategory2;
import com.obberex.diplomat.category.DeviceSubcategory;
import com.obberex.diplomat.category.DeviceType;
import com.obberex.diplomat.collections.DeviceList;
import com.obberex.diplomat.commands.PowerLevelCommand;
import com.obberex.diplomat.commands2.ConfigParameter;
import com.obberex.diplomat.commands2.DeviceDocument;
import com.obberex.diplomat.commands2.DeviceStateDocument;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.views.GuardedDeviceView;
import com.obberex.diplomat.views.thermostat.DeviceViewFactory;
import com.obberex.diplomat.views.thermostat.DeviceViewFactory2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The rules the device model rests on: the hub's type/category numbers, merging the hub's device
 * objects, reading and writing state documents in both forms, and a list item's bind/refresh
 * order.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceModelTest {

    /**
     * Merges the JSON into a new Device so the fields go through the same merge code a hub update
     * uses.
     */
    private static Device device(String json) throws Exception {
        Device device = new Device();
        device.mergeFrom(new JSONObject(json));
        return device;
    }

    /**
     * Counts dismiss() calls; added as a header listener for one field, it records how often that
     * field's change was reported.
     */
    private static class Counter implements Dismissible {
        int calls;

        public void dismiss() {
            calls++;
        }
    }

    @Test
    public void hubNumbersMapToTypesAndUnknownOutsideTheirRange() throws Exception {
        // The hub sends enum ordinals, so JSON built from ordinal() that reads back as the same
        // constants confirms the mapping in both directions.
        Device motion = device("{\"id\":3,\"name\":\"Hall\",\"deviceType\":" + DeviceType.DeviceMotionSensor.ordinal()
                + ",\"categoryID\":" + DeviceCategory2.Sensor.ordinal()
                + ",\"subCategoryID\":" + DeviceSubcategory.Sensor_Motion_Subcategory.ordinal() + "}");
        assertEquals(DeviceType.DeviceMotionSensor, motion.getDeviceType());
        assertEquals(DeviceCategory2.Sensor, motion.getCategoryInfo().getCategory());
        assertEquals(DeviceSubcategory.Sensor_Motion_Subcategory, motion.getCategoryInfo().getSubcategory());
        // The subcategory is the more specific type id when it is known.
        assertEquals(DeviceSubcategory.Sensor_Motion_Subcategory.getValue(), DeviceViewFactory2.getTypeId(motion));

        // Numbers below zero, at the enum's length, or far past it each map to that enum's Unknown
        // constant instead of throwing; -1 is paired with -1 for category and subcategory, and the
        // other values with numbers just past each enum's end.
        for (int outside : new int[] { -1, DeviceType.values().length, 999 }) {
            Device odd = device("{\"id\":4,\"deviceType\":" + outside + ",\"categoryID\":" + (outside == -1 ? -1 : DeviceCategory2.values().length)
                    + ",\"subCategoryID\":" + (outside == -1 ? -1 : DeviceSubcategory.values().length) + "}");
            assertEquals(DeviceType.Unknown, odd.getDeviceType());
            assertEquals(DeviceCategory2.Unknown, odd.getCategoryInfo().getCategory());
            assertEquals(DeviceSubcategory.Unknown_Subcategory, odd.getCategoryInfo().getSubcategory());
        }
        // With no subCategoryID the subcategory is unknown, so getTypeId falls back to the
        // category's value.
        Device lamp = device("{\"id\":5,\"deviceType\":" + DeviceType.SwitchBin.ordinal() + ",\"categoryID\":" + DeviceCategory2.Light.ordinal() + "}");
        assertEquals(DeviceSubcategory.Unknown_Subcategory, lamp.getCategoryInfo().getSubcategory());
        assertEquals(DeviceCategory2.Light.getValue(), DeviceViewFactory2.getTypeId(lamp));

        // The subcategories a device may be moved to belong to the chosen category.
        List<DeviceSubcategory> sensors = DeviceCategory2.Sensor.getSubcategories(null);
        // getSubcategories(null) lists only the chosen category's subcategories: water belongs to
        // Sensor and the power strip to Outlet, while Light has none.
        assertTrue(sensors.contains(DeviceSubcategory.Sensor_Water_Subcategory));
        assertFalse(sensors.contains(DeviceSubcategory.Power_Strip_Subcategory));
        assertTrue(DeviceCategory2.Outlet.getSubcategories(null).contains(DeviceSubcategory.Power_Strip_Subcategory));
        assertTrue(DeviceCategory2.Light.getSubcategories(null).isEmpty());
    }

    @Test
    public void aHubUpdateMergesIntoTheDeviceTheViewsHold() throws Exception {
        // A full hub device object, including the adapter ids, which are kept as strings.
        String hubLamp = "{\"id\":5,\"name\":\"Lamp\",\"roomID\":1,\"deviceType\":" + DeviceType.SwitchBin.ordinal()
                + ",\"categoryID\":" + DeviceCategory2.Light.ordinal() + ",\"subCategoryID\":0,\"value\":0,"
                + "\"adapterID\":\"zw\",\"adapterDevID\":\"17\",\"adapterManagerID\":\"core\"}";
        DeviceList devices = new DeviceList();
        Device lamp = device(hubLamp);
        // addItem returns true for an id the list does not yet hold.
        assertTrue(devices.addItem(lamp));
        assertEquals(Integer.valueOf(5), lamp.getId());
        assertEquals("Lamp", lamp.getName());
        assertEquals(Integer.valueOf(1), lamp.getRoomID());
        assertEquals("17", lamp.getAdapterDevID());

        Counter valueWatcher = new Counter();
        Counter nameWatcher = new Counter();
        // Listeners are registered per field name, so each Counter hears only its own field.
        lamp.getHeader().addListener("value", valueWatcher);
        lamp.getHeader().addListener("name", nameWatcher);

        // A DataUpdate carries only what changed: it lands in the object already held.
        devices.addItem(device("{\"id\":5,\"value\":100}"));
        // An update for an id already held merges into the held object: the size stays 1, getById
        // returns the same instance, and fields missing from the update keep their values.
        assertEquals(1, devices.size());
        assertSame(lamp, devices.getById(5));
        assertEquals(Integer.valueOf(100), lamp.getInteger("value"));
        assertEquals("Lamp", lamp.getName());
        assertEquals(Integer.valueOf(1), lamp.getRoomID());
        // Only the changed field's listener fires: value once and name not at all.
        assertEquals(1, valueWatcher.calls);
        assertEquals(0, nameWatcher.calls);

        // mergeFrom returns false when every value is already equal, and no listener fires; the
        // rename returns true and fires only the name listener.
        assertFalse(lamp.mergeFrom(new JSONObject("{\"value\":100}")));
        assertTrue(lamp.mergeFrom(new JSONObject("{\"name\":\"Desk lamp\"}")));
        assertEquals(1, valueWatcher.calls);
        assertEquals(1, nameWatcher.calls);
        assertEquals("Desk lamp", lamp.getName());

        devices.addItem(device("{\"id\":6,\"name\":\"Fan\",\"deviceType\":0,\"categoryID\":" + DeviceCategory2.Fan.ordinal() + "}"));
        assertEquals(2, devices.size());
        // After removeById, getById returns null for that id.
        devices.removeById(5);
        assertNull(devices.getById(5));
    }

    @Test
    public void stateDocumentsReadAndWriteWhereTheHubKeepsState() throws Exception {
        // The plain form: {state, configuration[]}.
        Device outlet = device("{\"id\":8,\"deviceType\":" + DeviceType.SwitchBin.ordinal() + ",\"deviceStateDoc\":{"
                + "\"state\":{\"powerState\":\"on\",\"level\":{\"current\":40}},"
                + "\"configuration\":[{\"id\":2,\"label\":\"LED\",\"value\":\"1\"},{\"id\":1,\"label\":\"Timeout\",\"value\":\"30\"}]}}");
        // Without a type key, getDeviceStateDoc gives the plain form, with state and configuration
        // as separate parts.
        DeviceStateDocument plain = outlet.getDeviceStateDoc();
        assertEquals("on", plain.getState("powerState"));
        // Two-part paths read nested objects: level.current is 40; a missing level.target reads 0,
        // not null, while a path through the string powerState reads null.
        assertEquals(Integer.valueOf(40), plain.getStateInteger("level", "current"));
        assertEquals(Integer.valueOf(0), plain.getStateInteger("level", "target"));
        assertNull(plain.getState("powerState", "current"));
        // Parameters are not returned in array order: index 0 is Timeout (id 1), although id 2
        // came first in the hub's array.
        List<ConfigParameter> parameters = plain.getParameters();
        assertEquals(2, parameters.size());
        assertEquals("Timeout", parameters.get(0).getJson().optString("label"));
        // Writing a path that does not exist yet creates level.target, and the value can then be
        // read back.
        plain.setStateValue(75, "level", "target");
        assertEquals(Integer.valueOf(75), plain.getStateInteger("level", "target"));
        plain.setParameterValue(0, "0");
        assertEquals("0", plain.getParameterValue(0));

        // The keyed form: {state|config:{<key>:{body}}, descriptor:{device|state|config:{<key>:{body}}}},
        // the key named after the device type.
        String key = DeviceType.DeviceStateLock.getDescriptorKey();
        // In the keyed form every section holds its body under the key, and the descriptor mirrors
        // the device and state sections.
        Device lock = device("{\"id\":9,\"deviceType\":" + DeviceType.DeviceStateLock.ordinal() + ",\"deviceStateDoc\":{"
                + "\"state\":{\"" + key + "\":{\"body\":{\"lockState\":\"locked\",\"battery\":80}}},"
                + "\"config\":{\"" + key + "\":{\"body\":{\"autoLock\":true}}},"
                + "\"descriptor\":{\"device\":{\"" + key + "\":{\"body\":{\"deviceType\":\"lock\"}}},"
                + "\"state\":{\"" + key + "\":{\"body\":{\"lockState\":{\"type\":\"string\"}}}}}}}");
        // Only the document with the keyed sections reports a state-document device type; the
        // plain outlet does not.
        assertTrue(lock.hasStateDocDeviceType());
        assertFalse(outlet.hasStateDocDeviceType());
        // getStateValue and getInteger read state.key.body, getConfigValue reads config.key.body,
        // and getStateDescriptorValue reads descriptor.state.key.body along the path given.
        DeviceDocument keyed = lock.getDeviceStateInfo();
        assertEquals(key, keyed.getKey());
        assertEquals("locked", keyed.getStateValue("lockState"));
        assertEquals(Integer.valueOf(80), keyed.getInteger("battery"));
        assertEquals(Boolean.TRUE, keyed.getConfigValue("autoLock"));
        assertEquals("string", keyed.getStateDescriptorValue("lockState", "type"));

        // Writes show in the state object a DeviceSetState sends.
        keyed.setStateValue("unlocked", "lockState");
        // A two-part write creates the missing intermediate object pin and puts slot inside it.
        keyed.setStateValue(3, "pin", "slot");
        // sent is the same JSONObject that getStateObject returns, so the later removeState is
        // visible through it without fetching it again.
        JSONObject sent = ((JSONObject) keyed.getStateObject()).getJSONObject(key).getJSONObject("body");
        assertEquals("unlocked", sent.getString("lockState"));
        assertEquals(3, sent.getJSONObject("pin").getInt("slot"));
        keyed.removeState("pin", "slot");
        assertFalse(sent.getJSONObject("pin").has("slot"));
        // Removing a path that does not exist leaves the document as it is and throws nothing.
        keyed.removeState("nothing", "here");

        // A document started empty (as the PIN and button editors do) links its body under the key.
        DeviceDocument fresh = new DeviceDocument();
        // Loading an empty object with a key prepares the key/body link, so the first write lands
        // under key.body.
        fresh.loadFromDocument(new JSONObject(), key);
        fresh.setStateValue("1234", "pin");
        assertEquals("1234", ((JSONObject) fresh.getStateObject()).getJSONObject(key).getJSONObject("body").getString("pin"));

        // A remote controller edits a copy until it is reset; a local one edits the device's own.
        PowerLevelCommand remote = new PowerLevelCommand(lock, ConnectionScope.REMOTE);
        // The remote command edits its own copy: the device still reads "unlocked" after the copy
        // is set to "jammed".
        remote.getLocalDocument().setStateValue("jammed", "lockState");
        assertEquals("unlocked", lock.getDeviceStateInfo().getStateValue("lockState"));
        // resetLocalDocument reloads the copy from the device, dropping the earlier edit.
        remote.resetLocalDocument();
        assertEquals("unlocked", remote.getLocalDocument().getStateValue("lockState"));
        PowerLevelCommand local = new PowerLevelCommand(lock, ConnectionScope.LOCAL);
        // The local command writes straight into the device's document, so the change shows on the
        // lock itself.
        local.getLocalDocument().setStateValue("jammed", "lockState");
        assertEquals("jammed", lock.getDeviceStateInfo().getStateValue("lockState"));
    }

    @Test
    public void aListItemBindsOnInflateAndRefreshesOnModelChanges() throws Exception {
        // A started activity provides a context and a window for inflating the list item.
        ErrorActivity activity = Robolectric.buildActivity(ErrorActivity.class).setup().get();
        FrameLayout list = new FrameLayout(activity);
        activity.setContentView(list);
        Device lamp = device("{\"id\":5,\"name\":\"Lamp\",\"roomID\":1,\"deviceType\":" + DeviceType.SwitchBin.ordinal()
                + ",\"categoryID\":" + DeviceCategory2.Light.ordinal() + ",\"value\":0}");

        // Inflating binds the new view to the device, so the title and the radio group show the
        // model right away.
        GuardedDeviceView item = new DeviceViewFactory(activity).createListView(lamp, ConnectionScope.REMOTE);
        item.inflate(LayoutInflater.from(activity), list);
        list.addView(item.getItemView());
        assertEquals("Lamp", ((TextView) item.getItemView().findViewById(R.id.label_listitem_device_title)).getText().toString());
        RadioGroup onOff = (RadioGroup) item.getItemView().findViewById(R.id.group_on_off_radiogroup);
        // value 0 checks the off button.
        assertEquals(R.id.off, onOff.getCheckedRadioButtonId());

        lamp.mergeFrom(new JSONObject("{\"value\":100}"));
        // Model changes reach the view through posted work, so the main looper is idled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.on, onOff.getCheckedRadioButtonId());

        // The list inflates an item again for each row it shows: the new view is bound and listens.
        item.inflate(LayoutInflater.from(activity), list);
        // The view from the second inflate replaces the first in the container, as a list does
        // when it reuses a row.
        list.removeAllViews();
        list.addView(item.getItemView());
        RadioGroup again = (RadioGroup) item.getItemView().findViewById(R.id.group_on_off_radiogroup);
        // The second view is bound at inflate (on, from value 100) and then follows the next merge
        // back to off.
        assertEquals(R.id.on, again.getCheckedRadioButtonId());
        lamp.mergeFrom(new JSONObject("{\"value\":0}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.off, again.getCheckedRadioButtonId());

        // After unregister the view stops following the model, so value 100 leaves the buttons on
        // off.
        item.unregister();
        lamp.mergeFrom(new JSONObject("{\"value\":100}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.off, again.getCheckedRadioButtonId());
    }
}
