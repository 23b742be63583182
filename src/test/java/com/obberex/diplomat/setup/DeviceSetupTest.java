/*
 * Drives the Device Assistant in Robolectric: each test creates a fresh account, sets up rooms,
 * devices or links through Host.hub() and Host.cloud(), and signs in before touching any screen.
 * Screens are then steered through the Setup helpers, usually as a click, then host.run, then
 * waitFor on a condition. Replies arrive asynchronously, so most checks poll rather than assert at
 * once. Outcomes are checked both on screen and in the hub's state and received messages. Views
 * are looked up again after host.recreate, because the restored screen builds new view objects and
 * the old references no longer show anything.
 */
package com.obberex.diplomat.setup;

import static com.obberex.diplomat.setup.Setup.entries;
import static com.obberex.diplomat.setup.Setup.hubDevice;
import static com.obberex.diplomat.setup.Setup.pick;
import static com.obberex.diplomat.setup.Setup.received;
import static com.obberex.diplomat.setup.Setup.row;
import static com.obberex.diplomat.setup.Setup.rows;
import static com.obberex.diplomat.setup.Setup.texts;
import static com.obberex.diplomat.setup.Setup.view;
import static com.obberex.diplomat.setup.Setup.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.Host;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.RealSleep;
import com.obberex.diplomat.activities.NfcActivity;
import com.obberex.diplomat.devicesetup.ChooseDeviceFragment;
import com.obberex.diplomat.devicesetup.DeviceAdditionFragment;
import com.obberex.diplomat.devicesetup.DeviceAdvancedInfoFragment;
import com.obberex.diplomat.devicesetup.DeviceConfigFragment;
import com.obberex.diplomat.devicesetup.DeviceListFragment;
import com.obberex.diplomat.devicesetup.DeviceRemoveFragment;
import com.obberex.diplomat.devicesetup.DeviceSearchFragment;
import com.obberex.diplomat.devicesetup.DeviceSetupFragment;
import com.obberex.diplomat.devicesetup.ProtocolSelectorFragment;
import com.obberex.diplomat.devicesetup.RemoveDeviceFragment;
import com.obberex.diplomat.devicesetup.SetupDeviceManualFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import standin.hubapi.HubApiStandIn;

/**
 * The Device Assistant's jobs, from the dashboard tile, against the hub and cloud stand-ins: add
 * from the catalog or by protocol, search, edit, remove, and NFC tags.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleep.class)
public class DeviceSetupTest {

    /**
     * Covers the catalog path: filters that narrow each other, a confirm dialog, numbered steps
     * gated on an account link, and a search that uses the device's adapter.
     */
    @Test
    public void addFromCatalogNarrowsTypeAndMakerShowsStepsAndLinksTheAccountBeforeTheSearch() throws Exception {
        // Only the two catalog-based tests call this, and they do so before signing in; the
        // protocol, edit, remove and NFC tests skip it.
        Setup.catalog();
        String email = Host.newAccount("Secret123!");
        Host host = Setup.signIn(email);
        host.openTile("Device Assistant");
        host.click(R.id.button_deviceassistant_add);

        Spinner types = view(host, DeviceAdditionFragment.class, R.id.device_type_spinner);
        Spinner makers = view(host, DeviceAdditionFragment.class, R.id.device_manufacturer_spinner);
        // Each spinner starts with an "All ..." entry, so three types means "All Types" plus two
        // real types, and four makers means "All Manufacturers" plus three.
        waitFor(host, () -> types.getCount() == 3 && makers.getCount() == 4);
        pick(host, types, "Thermostats");
        // Picking Thermostats narrows the makers from four entries to three: the "All" entry plus
        // only the makers that have thermostats.
        waitFor(host, () -> entries(makers).equals(Arrays.asList("All Manufacturers", "Acme", "Nest Labs")));
        pick(host, makers, "Nest Labs");
        // The narrowing works both ways: choosing Nest Labs leaves the types spinner with just
        // "All Types" and "Thermostats".
        waitFor(host, () -> entries(types).equals(Arrays.asList("All Types", "Thermostats")));

        view(host, DeviceAdditionFragment.class, R.id.button_find_device).performClick();
        host.run(100);
        ListView devices = view(host, ChooseDeviceFragment.class, R.id.list_grouped_devices);
        // With both filters applied, exactly one device remains, and rows compares the whole list
        // in order.
        waitFor(host, () -> rows(devices).equals(Arrays.asList("Learning Thermostat")));
        // Turned while the list shows: the same filtered devices come back and open.
        host.recreate();
        // The old devices reference belongs to the destroyed screen, so the list is fetched again
        // from the restored fragment before it is checked.
        ListView restored = view(host, ChooseDeviceFragment.class, R.id.list_grouped_devices);
        waitFor(host, () -> rows(restored).equals(Arrays.asList("Learning Thermostat")));
        row(restored, "Learning Thermostat").performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog joins type and maker with two spaces on each side of the bar, and contains
        // needs that exact spacing.
        assertTrue(texts(shadowOf(confirm).getView()).contains("Thermostats  |  Nest Labs"));
        shadowOf(confirm).getView().findViewById(R.id.confirm).performClick();
        host.run(100);

        // The steps up to the account link show, numbered; the rest wait for the link.
        ListView steps = view(host, DeviceSetupFragment.class, R.id.setup_device_instructions_listview);
        // Only two rows show before the link: step 1, and step 2, whose button reads Authorize.
        // Step 3 appears only once the account is linked.
        waitFor(host, () -> rows(steps).size() == 2);
        assertTrue(rows(steps).get(0).contains("Step 1") && rows(steps).get(0).contains("Install the thermostat"));
        Button authorize = (Button) steps.getAdapter().getView(1, null, steps).findViewById(R.id.device_setup_add_button);
        assertEquals("Authorize", authorize.getText().toString());
        authorize.performClick();
        // Clicking Authorize hands off to an outside Intent instead of a screen in the app;
        // untilOutside waits, up to its limit, for that Intent and returns it.
        Intent browser = host.untilOutside(5000);
        // The expected prefix drops "/api" from the pod URL, so a pod URL ending in /api yields
        // its base followed by /nest/oauth/connect?ac=.
        assertTrue(browser.getDataString(), browser.getDataString().startsWith(
                Host.cloud().getPodUrl().replace("/api", "") + "/nest/oauth/connect?ac="));
        // Opening the browser link alone must not link the account; the link exists only after the
        // page below is requested.
        assertFalse(Host.cloud().isAccountLinked(email, "nest"));

        // The user links the account in the browser and comes back to the app.
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        // A 200 here is what links the account on the cloud side. The body is read to the end so
        // the request has finished before the app resumes.
        assertEquals(200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            in.readAllBytes();
        }
        // The most recently started activity is the one that went to the background; pausing and
        // resuming it is how the test acts out the return from the browser.
        ActivityController<?> main = host.started.get(host.started.size() - 1);
        main.pause().resume();
        // Resuming makes the app check the link again, and the third step appears only then.
        waitFor(host, () -> rows(steps).size() == 3);
        assertTrue(rows(steps).get(2).contains("Step 3"));

        steps.getAdapter().getView(2, null, steps).findViewById(R.id.device_setup_add_button).performClick();
        host.run(100);
        assertTrue(host.shown(DeviceSearchFragment.class) != null);
        waitFor(host, () -> Host.hub().isSearching());
        // The newest FindDevice message must name the Nest adapter, which comes from the chosen
        // catalog device rather than from a protocol list.
        assertEquals("Nest", received("FindDevice").get(received("FindDevice").size() - 1)
                .getJSONArray("body").getJSONObject(0).getString("adapterManagerName"));
        // Starting a search adds nothing by itself: no device of that name exists on the hub until
        // one is included.
        assertTrue(hubDevice("Learning Thermostat") == null);
        view(host, DeviceSearchFragment.class, R.id.button_devicesearch_cancel).performClick();
        // Cancelling has to do two things: stop the hub's search and close the search screen.
        waitFor(host, () -> !Host.hub().isSearching() && host.shown(DeviceSearchFragment.class) == null);
    }

    /**
     * Covers the protocol path: the hub's adapters are listed in order, a linked account enables
     * Add at once, and a search ends when the hub disappears.
     */
    @Test
    public void addByProtocolListsTheHubsAdaptersAndSearchesWithTheChosenOne() throws Exception {
        String email = Host.newAccount("Secret123!");
        // The Nest link is made before sign-in, so the manual setup screen finds it already linked
        // the first time it checks.
        Host.cloud().linkAccount(email, "nest", false);
        Host host = Setup.signIn(email);
        host.openTile("Device Assistant");
        host.click(R.id.button_deviceassistant_add);
        view(host, DeviceAdditionFragment.class, R.id.manual_addition_button).performClick();
        host.run(100);

        ListView protocols = view(host, ProtocolSelectorFragment.class, R.id.list_protocoladapters_list);
        // The list must match the hub's adapters exactly and in this order, because equals
        // compares position by position.
        waitFor(host, () -> rows(protocols).equals(Arrays.asList("Z-Wave", "Nest", "Hue", "NFC")));
        // performItemClick needs the row view and its position, so the position is taken from the
        // same rows list the row came from.
        protocols.performItemClick(row(protocols, "Nest"), rows(protocols).indexOf("Nest"), 0);
        host.run(100);

        // The Nest account is linked already (one link only), so the device can be added at once.
        Button add = view(host, SetupDeviceManualFragment.class, R.id.setup_device_add_device);
        Button authorize = view(host, SetupDeviceManualFragment.class, R.id.setup_device_authorize_device);
        // A linked account turns the buttons around: Add is enabled and Authorize is disabled.
        waitFor(host, () -> add.isEnabled() && !authorize.isEnabled());
        // Counting the earlier FindDevice messages gives the index of the next one; with two
        // earlier messages, the new one sits at index 2 and the size becomes 3.
        int finds = received("FindDevice").size();
        add.performClick();
        host.run(100);
        waitFor(host, () -> received("FindDevice").size() == finds + 1 && Host.hub().isSearching());
        assertEquals("Nest", received("FindDevice").get(finds).getJSONArray("body").getJSONObject(0).getString("adapterManagerName"));
        view(host, DeviceSearchFragment.class, R.id.button_devicesearch_cancel).performClick();
        waitFor(host, () -> !Host.hub().isSearching() && host.shown(DeviceSearchFragment.class) == null);
        // The cancel message names the same adapter the search was started with.
        assertEquals("Nest", received("FindDeviceCancel").get(received("FindDeviceCancel").size() - 1)
                .getJSONArray("body").getJSONObject(0).getString("adapterManagerName"));

        // The hub goes away during a search it has not answered: once the app's socket notices
        // (its ping timeout, under a minute), the search ends.
        view(host, SetupDeviceManualFragment.class, R.id.setup_device_add_device).performClick();
        host.run(100);
        waitFor(host, () -> Host.hub().isSearching());
        // The hub is stopped while its search is still running, so no answer or cancel reply ever
        // comes back.
        Host.hub().stop();
        try {
            Button configure = view(host, DeviceSearchFragment.class, R.id.button_devicesearch_configure);
            // until returns a boolean instead of failing; configure becoming enabled within 60000
            // is taken as the sign that the search screen ended the search.
            assertTrue(host.until(() -> configure.isEnabled(), 60000));
        } finally {
            // The restart sits in finally so the hub is running again for later tests even when
            // the assertion above fails.
            Host.hub().start();
        }
    }

    /**
     * Covers the search screen itself: its progress text, cancel going back to the steps, and a
     * found device opening its configuration with the name filled in.
     */
    @Test
    public void searchShowsProgressCancelsAndOpensTheFoundDevicesConfiguration() throws Exception {
        Setup.catalog();
        String email = Host.newAccount("Secret123!");
        Host host = Setup.signIn(email);
        host.openTile("Device Assistant");
        host.click(R.id.button_deviceassistant_add);
        view(host, DeviceAdditionFragment.class, R.id.button_find_device).performClick();
        host.run(100);
        ListView devices = view(host, ChooseDeviceFragment.class, R.id.list_grouped_devices);
        waitFor(host, () -> rows(devices).size() > 0);
        // Smart Bulb is a catalog device whose steps need no account link, so both of its steps
        // show at once.
        row(devices, "Smart Bulb").performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.confirm).performClick();
        host.run(100);
        ListView steps = view(host, DeviceSetupFragment.class, R.id.setup_device_instructions_listview);
        waitFor(host, () -> rows(steps).size() == 2);

        // A search that is cancelled goes back to the steps.
        steps.getAdapter().getView(1, null, steps).findViewById(R.id.device_setup_add_button).performClick();
        host.run(100);
        TextView status = view(host, DeviceSearchFragment.class, R.id.label_devicesearch_status);
        // The status names Z-Wave, taken from the bulb's catalog entry.
        waitFor(host, () -> status.getText().toString().contains("Searching for Z-Wave devices..."));
        // Configure stays disabled while nothing has been found.
        assertFalse(view(host, DeviceSearchFragment.class, R.id.button_devicesearch_configure).isEnabled());
        view(host, DeviceSearchFragment.class, R.id.button_devicesearch_cancel).performClick();
        waitFor(host, () -> !Host.hub().isSearching() && host.shown(DeviceSearchFragment.class) == null);
        // After a cancel, the setup steps screen is shown again, so its steps list can be reused
        // below without another lookup.
        assertTrue(host.shown(DeviceSetupFragment.class) != null);

        // A search that finds a device opens its configuration.
        steps.getAdapter().getView(1, null, steps).findViewById(R.id.device_setup_add_button).performClick();
        host.run(100);
        TextView progress = view(host, DeviceSearchFragment.class, R.id.label_devicesearch_status);
        waitFor(host, () -> Host.hub().isSearching());
        // includeDevice makes the hub report a newly joined device, and the running search reacts
        // to that report.
        Host.hub().includeDevice(new JSONObject("{\"name\":\"Smart Bulb 1\",\"deviceType\":0,\"categoryID\":2,\"roomID\":1,\"value\":0}"));
        Button configure = view(host, DeviceSearchFragment.class, R.id.button_devicesearch_configure);
        waitFor(host, () -> configure.isEnabled());
        assertTrue(progress.getText().toString().contains("Found Smart Bulb 1"));
        // Finding a device swaps the buttons: Configure becomes enabled and Cancel becomes
        // disabled.
        assertFalse(view(host, DeviceSearchFragment.class, R.id.button_devicesearch_cancel).isEnabled());
        configure.performClick();
        host.run(200);
        EditText name = view(host, DeviceConfigFragment.class, R.id.device_profile_name_editor);
        // The configuration screen opens with the found device's name already filled in.
        assertEquals("Smart Bulb 1", name.getText().toString());
    }

    /**
     * Covers editing a device: rename, move to another room, change category, and view the
     * advanced info. Each change is checked on the hub and on screen.
     */
    @Test
    public void editRenamesMovesRecategorizesAndShowsAdvancedInfo() throws Exception {
        String email = Host.newAccount("Secret123!");
        int garage = Host.hub().addRoom("Garage").getInt("id");
        // The device fields given here are the ones the advanced info list shows later.
        Host host = Setup.signIn(email, "{\"name\":\"Porch Switch\",\"deviceType\":0,\"categoryID\":1,\"subCategoryID\":0,"
                + "\"roomID\":1,\"value\":0,\"manufacturerID\":12,\"zwaveID\":7,\"productType\":3,\"productID\":4,"
                + "\"zwProtocolVersion\":5,\"appVersion\":6,\"supportedMask\":1}");
        int id = hubDevice("Porch Switch").getInt("id");
        host.openTile("Device Assistant");
        host.click(R.id.button_deviceassistant_renamedevice);
        ListView list = view(host, DeviceListFragment.class, R.id.list_devicelist_devices);
        row(list, "Porch Switch").performClick();
        host.run(200);

        EditText name = view(host, DeviceConfigFragment.class, R.id.device_profile_name_editor);
        name.setText("Porch Outlet");
        // The name is saved through the editor's Done action; there is no separate save button, so
        // the check waits for the hub's record to change.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(host, () -> "Porch Outlet".equals(Host.hub().getDevice(id).optString("name")));

        view(host, DeviceConfigFragment.class, R.id.device_profile_choose_room).performClick();
        AlertDialog rooms = ShadowAlertDialog.getLatestAlertDialog();
        // The room is picked by its position in the dialog's list, and the choice only applies
        // once the positive button is pressed.
        shadowOf(rooms).clickOnItem(Setup.entries(rooms.getListView()).indexOf("Garage"));
        rooms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView room = view(host, DeviceConfigFragment.class, R.id.device_profile_choose_room);
        // A move counts only when both the hub's roomID and the label on screen show the garage.
        waitFor(host, () -> Host.hub().getDevice(id).optInt("roomID") == garage && "Garage".equals(room.getText().toString()));

        view(host, DeviceConfigFragment.class, R.id.device_profile_choose_category).performClick();
        AlertDialog categories = ShadowAlertDialog.getLatestAlertDialog();
        ExpandableListView tree = (ExpandableListView) shadowOf(categories).getView();
        row(tree, "Power_Strip_Subcategory").performClick();
        categories.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView category = view(host, DeviceConfigFragment.class, R.id.category_name_text);
        // Choosing the power strip subcategory sets subCategoryID to 1, while categoryID stays at
        // its earlier value of 1.
        waitFor(host, () -> Host.hub().getDevice(id).optInt("subCategoryID") == 1
                && "Power_Strip_Subcategory".equals(category.getText().toString()));
        assertEquals(1, Host.hub().getDevice(id).optInt("categoryID"));

        // The advanced screen is opened by passing the menu item straight to the fragment instead
        // of going through a menu on screen.
        host.shown(DeviceConfigFragment.class).onOptionsItemSelected(new RoboMenuItem(R.id.menu_config_advanced));
        host.run(200);
        ListView info = view(host, DeviceAdvancedInfoFragment.class, R.id.list_deviceadvancedinfo_infolist);
        List<String> shownRows = rows(info);
        // Each row reads label, newline, value. Room ID has to show the garage id, so the info
        // reflects the move made above.
        assertTrue(shownRows.toString(), shownRows.contains("Manufacturer ID\n12") && shownRows.contains("Z-Wave ID\n7")
                && shownRows.contains("Room ID\n" + garage));
        // Order matters here: App Version is listed before Z-Wave ID.
        assertTrue(shownRows.indexOf("App Version\n6") < shownRows.indexOf("Z-Wave ID\n7"));
    }

    /**
     * Covers removal two ways: Z-Wave waits for the device's button, and any other protocol lets
     * the user pick a device that the hub then removes as a failed node.
     */
    @Test
    public void removeExcludesAZwaveDeviceOrAFailedNodeOfAnotherProtocol() throws Exception {
        String email = Host.newAccount("Secret123!");
        int porch = Host.hub().addRoom("Porch").getInt("id");
        // Two Hue bulbs share a name and differ only in room, so removal must choose the bulb by
        // its row and not by its name.
        Host host = Setup.signIn(email,
                "{\"name\":\"Old Sensor\",\"deviceType\":0,\"categoryID\":5,\"roomID\":1,\"value\":0,\"adapterManagerID\":\"Z-Wave\"}",
                "{\"name\":\"Hue Bulb\",\"deviceType\":0,\"categoryID\":2,\"roomID\":1,\"value\":0,\"adapterManagerID\":\"Hue\"}",
                "{\"name\":\"Hue Bulb\",\"deviceType\":0,\"categoryID\":2,\"roomID\":" + porch + ",\"value\":0,\"adapterManagerID\":\"Hue\"}");
        int sensor = hubDevice("Old Sensor").getInt("id");
        int kitchenBulb = hubDevice("Hue Bulb").getInt("id");
        int bulb = kitchenBulb + 1; // the porch bulb, added next

        // Z-Wave: the hub waits for the device's button and tells each step.
        host.openTile("Device Assistant");
        host.click(R.id.button_deviceassistant_remove);
        ListView protocols = view(host, ProtocolSelectorFragment.class, R.id.list_protocoladapters_list);
        waitFor(host, () -> rows(protocols).contains("Z-Wave"));
        protocols.performItemClick(row(protocols, "Z-Wave"), rows(protocols).indexOf("Z-Wave"), 0);
        host.run(100);
        view(host, RemoveDeviceFragment.class, R.id.button_removedevice_remove).performClick();
        host.run(100);
        TextView status = view(host, DeviceRemoveFragment.class, R.id.label_deviceremovesearch_status);
        // The Z-Wave path waits on the hub; the status asks for the button press while the hub is
        // in removing mode.
        waitFor(host, () -> Host.hub().isRemoving() && status.getText().toString().contains("Press the button on the device to remove it"));
        // Turned while waiting for the button: the restored screen waits again.
        host.recreate();
        TextView restored = view(host, DeviceRemoveFragment.class, R.id.label_deviceremovesearch_status);
        waitFor(host, () -> Host.hub().isRemoving() && restored.getText().toString().contains("Press the button on the device to remove it"));
        // excludeDevice acts out the button press on the sensor, and the hub then reports that the
        // sensor was removed.
        Host.hub().excludeDevice(sensor);
        waitFor(host, () -> restored.getText().toString().contains("Removed Old Sensor")
                && ((DiplomatApplication) host.current.getApplication()).getSession().getCurrentController().getDevice(sensor) == null);
        Button done = view(host, DeviceRemoveFragment.class, R.id.button_deviceremoveesearch_done);
        waitFor(host, () -> done.isClickable());
        done.performClick();
        host.run(200);
        // Done closes the remove screen, so the next click starts again from the Device Assistant.
        assertTrue(host.shown(DeviceRemoveFragment.class) == null);

        // Another protocol: the user picks the device, the hub removes it as a failed node.
        host.click(R.id.button_deviceassistant_remove);
        ListView again = view(host, ProtocolSelectorFragment.class, R.id.list_protocoladapters_list);
        waitFor(host, () -> rows(again).contains("Hue"));
        again.performItemClick(row(again, "Hue"), rows(again).indexOf("Hue"), 0);
        host.run(100);
        view(host, RemoveDeviceFragment.class, R.id.button_removedevice_remove).performClick();
        host.run(100);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListView mine = (ListView) shadowOf(chooser).getView();
        // The chooser lists only this protocol's devices: the Hue bulbs are there, while the
        // Z-Wave sensor and any Lamp are not.
        assertTrue(rows(mine).toString(), rows(mine).toString().contains("Hue Bulb") && !rows(mine).toString().contains("Old Sensor")
                && !rows(mine).toString().contains("Lamp"));
        // Two bulbs share the name; the user taps the one on the porch.
        mine.getAdapter().getView(rows(mine).indexOf("Porch") + 1, null, mine).performClick();
        TextView lines = view(host, DeviceRemoveFragment.class, R.id.label_deviceremovesearch_status);
        // Even for Hue, the hub receives a ZwaveRemoveFailedNode message, and its id must be the
        // porch bulb's.
        waitFor(host, () -> Host.hub().getDevice(bulb) == null && lines.getText().toString().contains("Removed Hue Bulb"));
        assertTrue(lines.getText().toString().contains("Removing failed node Hue Bulb"));
        assertEquals(bulb, received("ZwaveRemoveFailedNode").get(received("ZwaveRemoveFailedNode").size() - 1)
                .getJSONArray("body").getJSONObject(0).getInt("id"));
        // The bulb of the same name in the other room must still exist.
        assertTrue(Host.hub().getDevice(kitchenBulb) != null);
    }

    /**
     * Covers NFC: a known tag triggers its event activity, and an unknown tag is added as a new
     * tag under the same reader.
     */
    @Test
    public void aScannedTagRunsItsActionAndAnUnknownTagIsAddedAsANewOne() throws Exception {
        HubApiStandIn api = new HubApiStandIn(Host.hub()).start();
        // The app reads this property to find the HTTP API it uses for NFC, so it is set before
        // sign-in and before any scan.
        System.setProperty("diplomat.nfcApiBase", api.getUrl());
        String email = Host.newAccount("Secret123!");
        int reader = Host.hub().addDevice(new JSONObject("{\"name\":\"NFC Reader\",\"deviceType\":75,\"categoryID\":0,\"roomID\":1,"
                + "\"value\":0,\"adapterManagerID\":\"NFC\"}")).getInt("id");
        int tag = Host.hub().addDevice(new JSONObject("{\"name\":\"Door Tag\",\"deviceType\":76,\"categoryID\":0,\"roomID\":1,"
                + "\"value\":0,\"adapterManagerID\":\"NFC\",\"adapterDevID\":\"04a1b2c3\",\"parentID\":" + reader + "}")).getInt("id");
        int lamp = Host.hub().addDevice(new JSONObject("{\"name\":\"Hall Lamp\",\"deviceType\":0,\"categoryID\":2,\"roomID\":1,"
                + "\"value\":0,\"zwaveID\":41}")).getInt("id");
        // The scene refers to the lamp by its zwaveID of 41, not by its hub id. The event is
        // triggered by the tag's hub id.
        Host.hub().createActivity(new JSONObject("{\"systemType\":\"Event\",\"name\":\"Welcome\",\"events\":[{\"triggerDevice\":"
                + "{\"deviceID\":" + tag + ",\"reasonID\":1}}],\"scenes\":[{\"sceneMembers\":[{\"settingType\":1,\"id\":41,\"setting\":255}]}]}"));
        Host host = Setup.signIn(email);

        ActivityController<NfcActivity> known = Setup.scan("04a1b2c3");
        waitFor(host, () -> known.get().isFinishing());
        // The hub records each scanned tag id, and only the known tag has been scanned at this
        // point.
        assertEquals(Arrays.asList("04a1b2c3"), Host.hub().getScannedTags());
        // The lamp's value of 255 is the setting from the Welcome scene, which shows the tag ran
        // its activity.
        assertEquals(255, Host.hub().getDevice(lamp).optInt("value"));

        ActivityController<NfcActivity> unknown = Setup.scan("0badcafe");
        // An id the hub does not know leads to a "Found New Tag" dialog instead of an activity.
        waitFor(host, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Found New Tag".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(host, () -> unknown.get().isFinishing());
        // The new tag is saved under the name NFC Tag 2, keeps the scanned id as its adapterDevID
        // and hangs under the same reader.
        JSONObject added = hubDevice("NFC Tag 2");
        assertEquals("0badcafe", added.getString("adapterDevID"));
        assertEquals(reader, added.getInt("parentID"));
        api.stop();
    }
}
