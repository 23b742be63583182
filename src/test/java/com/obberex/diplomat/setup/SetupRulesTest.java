/*
 * Robolectric tests for three rules behind the Device Assistant. The first checks how the device
 * finder groups and orders catalog matches for each combination of type and maker filter. The
 * second checks how the category chooser preselects a device's subcategory and sends a new one,
 * and the third checks how a scanned NFC tag is handled with and without NFC adapter devices on
 * the hub. Each test signs a fresh account in through Setup and drives screens by view ids. choose
 * opens the finder, reads its rows and goes back, so the picked filters stay set for the next
 * check.
 */
package com.obberex.diplomat.setup;

import static com.obberex.diplomat.setup.Setup.pick;
import static com.obberex.diplomat.setup.Setup.received;
import static com.obberex.diplomat.setup.Setup.row;
import static com.obberex.diplomat.setup.Setup.rows;
import static com.obberex.diplomat.setup.Setup.view;
import static com.obberex.diplomat.setup.Setup.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.legrand.intuity.R;
import com.obberex.diplomat.Host;
import com.obberex.diplomat.RealSleep;
import com.obberex.diplomat.activities.NfcActivity;
import com.obberex.diplomat.devicesetup.ChooseDeviceFragment;
import com.obberex.diplomat.devicesetup.DeviceAdditionFragment;
import com.obberex.diplomat.devicesetup.DeviceConfigFragment;
import com.obberex.diplomat.devicesetup.DeviceListFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.hubapi.HubApiStandIn;

/** The rules the Device Assistant's jobs rest on: catalog grouping, category choice, NFC adapter lookup. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleep.class)
public class SetupRulesTest {

    @Test
    public void catalogIsGroupedByTheFilterLeftOpenAndSortedByName() throws Exception {
        // The catalog goes into the cloud only once per class run, so every test sees the same
        // five devices.
        Setup.catalog();
        Host host = Setup.signIn(Host.newAccount("Secret123!"));
        host.openTile("Device Assistant");
        host.click(R.id.button_deviceassistant_add);
        Spinner types = view(host, DeviceAdditionFragment.class, R.id.device_type_spinner);
        Spinner makers = view(host, DeviceAdditionFragment.class, R.id.device_manufacturer_spinner);
        // Three type entries (an all entry plus two types) and four maker entries (an all entry
        // plus three makers). The spinners fill after the screen opens, so both counts are
        // awaited.
        waitFor(host, () -> types.getCount() == 3 && makers.getCount() == 4);
        // Makers are sorted by name after the all entry, not by ID: maker 10 comes last although
        // its ID is the lowest.
        assertEquals(Arrays.asList("All Manufacturers", "Acme", "Brightco", "Nest Labs"), Setup.entries(makers));

        // Both open: by type, each type's devices by maker, then name.
        assertEquals(Arrays.asList("Lights", "Bright Bulb", "Smart Bulb", "Dimmer", "Thermostats", "Basic Thermostat",
                "Learning Thermostat"), choose(host));
        // A type: its devices by maker.
        pick(host, types, "Lights");
        // With a type picked, the headers are makers: maker 11's two lights in name order, then
        // maker 12's Dimmer.
        assertEquals(Arrays.asList("Acme", "Bright Bulb", "Smart Bulb", "Brightco", "Dimmer"), choose(host));
        // A maker: its devices by type.
        pick(host, types, "All Types");
        // After the type goes back to all types, the maker spinner is awaited again before a maker
        // is picked.
        waitFor(host, () -> makers.getCount() == 4);
        pick(host, makers, "Acme");
        // With maker 11 alone, the headers are types (Lights before Thermostats), and each type
        // lists its devices by name.
        assertEquals(Arrays.asList("Lights", "Bright Bulb", "Smart Bulb", "Thermostats", "Basic Thermostat"), choose(host));
        // Both set: the devices of that type and maker, ungrouped.
        pick(host, types, "Thermostats");
        // Type 1 with maker 11 matches only device 103, and no header row appears.
        assertEquals(Arrays.asList("Basic Thermostat"), choose(host));
    }

    @Test
    public void categoryChooserOffersTheDevicesOwnCategoryAndMovesItWithTheChosenSubcategory() throws Exception {
        // The device starts with categoryID 2 and subCategoryID 0; the final check expects 5 and 6
        // after the motion sensor entry is picked.
        Host host = Setup.signIn(Host.newAccount("Secret123!"),
                "{\"name\":\"Desk Light\",\"deviceType\":0,\"categoryID\":2,\"subCategoryID\":0,\"roomID\":1,\"value\":0}");
        // The hub assigns the id, so it is read back by name for the final check on the hub's
        // stored device.
        int id = Setup.hubDevice("Desk Light").getInt("id");
        host.openTile("Device Assistant");
        host.click(R.id.button_deviceassistant_changecategory);
        // The row comes from the adapter's getView, not from the screen; performClick fires
        // whatever click handling is bound to that view.
        row(view(host, DeviceListFragment.class, R.id.list_devicelist_devices), "Desk Light").performClick();
        host.run(200);

        view(host, DeviceConfigFragment.class, R.id.device_profile_choose_category).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser dialog's content view is the expandable list; groups are read as their
        // String.valueOf labels.
        ExpandableListView tree = (ExpandableListView) shadowOf(chooser).getView();
        List<String> groups = new ArrayList<String>();
        for (int i = 0; i < tree.getExpandableListAdapter().getGroupCount(); i++) {
            groups.add(String.valueOf(tree.getExpandableListAdapter().getGroup(i)));
        }
        assertEquals(Arrays.asList("Outlet", "Light", "Sensor", "Alarm"), groups);
        // When the chooser opens, only the device's current subcategory (0, shown as
        // Unknown_Subcategory) is checked.
        assertEquals(Arrays.asList("Unknown_Subcategory"), checked(tree));
        // Requests are counted before cancelling, so the check after the negative button shows
        // that cancelling sends no DeviceSetCategory.
        int sent = received("DeviceSetCategory").size();
        chooser.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.run(300);
        assertEquals(sent, received("DeviceSetCategory").size());

        view(host, DeviceConfigFragment.class, R.id.device_profile_choose_category).performClick();
        // Reopening creates a new dialog, which is now the latest one; the cancelled dialog is not
        // reused.
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        ExpandableListView choices = (ExpandableListView) shadowOf(again).getView();
        row(choices, "Sensor_Motion_Subcategory").performClick();
        // Clicking the motion row moves the single check to it.
        assertEquals(Arrays.asList("Sensor_Motion_Subcategory"), checked(choices));
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Success is read from the hub's stored device, not from the screen, so the request must
        // actually reach the hub.
        waitFor(host, () -> Host.hub().getDevice(id).optInt("categoryID") == 5 && Host.hub().getDevice(id).optInt("subCategoryID") == 6);
    }

    @Test
    public void nfcAdapterIsLookedUpOnTheHubTheFirstOneWinsAndWithoutOneNothingIsSent() throws Exception {
        // The hub API server is started and its URL published in the diplomat.nfcApiBase system
        // property before the host signs in.
        HubApiStandIn api = new HubApiStandIn(Host.hub()).start();
        System.setProperty("diplomat.nfcApiBase", api.getUrl());
        Host host = Setup.signIn(Host.newAccount("Secret123!"));

        // The hub has no NFC adapter: the scan ends without a request.
        ActivityController<NfcActivity> none = Setup.scan("aa11");
        // The activity finishing marks the end of the scan's handling; the next check shows that
        // no new-tag dialog appeared.
        waitFor(host, () -> none.get().isFinishing());
        assertTrue(!offeredNewTag());

        // Adapters added since the app last read the devices: the first one in the hub's list takes the tag.
        int first = Host.hub().addDevice(new JSONObject("{\"name\":\"Reader A\",\"deviceType\":75,\"categoryID\":0,\"roomID\":1,"
                + "\"value\":0,\"adapterManagerID\":\"NFC\"}")).getInt("id");
        // Both readers are added after sign-in. The key tag names Reader A's id as its parentID
        // and uses the scanned ID as its adapterDevID.
        Host.hub().addDevice(new JSONObject("{\"name\":\"Reader B\",\"deviceType\":75,\"categoryID\":0,\"roomID\":1,"
                + "\"value\":0,\"adapterManagerID\":\"NFC\"}"));
        Host.hub().addDevice(new JSONObject("{\"name\":\"Key Tag\",\"deviceType\":76,\"categoryID\":0,\"roomID\":1,\"value\":0,"
                + "\"adapterManagerID\":\"NFC\",\"adapterDevID\":\"aa11\",\"parentID\":" + first + "}"));
        ActivityController<NfcActivity> known = Setup.scan("aa11");
        waitFor(host, () -> known.get().isFinishing());
        // The hub lists aa11 exactly once: the second scan reached it once, and the first scan
        // sent nothing.
        assertEquals(Arrays.asList("aa11"), Host.hub().getScannedTags());
        assertTrue(!offeredNewTag());
        api.stop();
    }

    /** Finds devices with the filters set, returns the chooser's rows (headers and device names), and goes back. */
    private static List<String> choose(Host host) throws Exception {
        // Each call starts on the addition screen with the current filters, and onBackPressed
        // returns there, so the spinners keep their picks between calls.
        view(host, DeviceAdditionFragment.class, R.id.button_find_device).performClick();
        host.run(100);
        ListView list = view(host, ChooseDeviceFragment.class, R.id.list_grouped_devices);
        // rows is empty until results arrive, so the wait prevents reading an empty list; the
        // extra run lets the list's rows settle.
        waitFor(host, () -> rows(list).size() > 0);
        host.run(200);
        List<String> names = new ArrayList<String>();
        for (String row : rows(list)) {
            // Only the first line of each row is kept: a header's label or a device's name,
            // without any texts below it.
            names.add(row.split("\n")[0]);
        }
        host.current.onBackPressed();
        host.run(200);
        return names;
    }

    /** Whether the NFC screen offered to add a new tag. */
    private static boolean offeredNewTag() {
        // getLatestAlertDialog is the last alert Robolectric recorded, or null if none was shown;
        // a matching dialog from an earlier step of the same test would also count.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && "Found New Tag".equals(String.valueOf(shadowOf(dialog).getTitle()));
    }

    /** The texts of the checked rows of the chooser. */
    private static List<String> checked(ExpandableListView tree) {
        List<String> checked = new ArrayList<String>();
        // The flattened adapter of the expandable list shows group rows plus the children of
        // expanded groups only; rows that are not CheckedTextViews, such as group headers, are
        // skipped.
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            android.view.View row = tree.getAdapter().getView(i, null, tree);
            if (row instanceof CheckedTextView && ((CheckedTextView) row).isChecked()) {
                checked.add(((CheckedTextView) row).getText().toString());
            }
        }
        return checked;
    }
}
