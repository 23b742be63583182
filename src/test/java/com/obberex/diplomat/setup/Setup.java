/*
 * Test helpers for the setup tests. They fill the cloud's device catalog once, sign a fresh
 * account in with chosen hub devices, and read or drive what the screens show. Each adapter item's
 * view is built with getView, and its visible TextViews are walked through texts and collect, so
 * rows, row and the tests compare plain text rather than view objects. hubDevice and received read
 * the hub's device list and its log of received requests. scan builds an NDEF intent, asserts that
 * the package manager resolves it to NfcActivity, and starts that activity through Robolectric.
 */
package com.obberex.diplomat.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.Host;
import com.obberex.diplomat.activities.NfcActivity;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.cloud.CloudStandIn;

/** Signs in, opens the Device Assistant the way the app does, and reads its screens. */
final class Setup {

    /**
     * Set by the first call to catalog; it is static, so the entries go into the cloud at most
     * once while this class stays loaded, however many tests call catalog.
     */
    private static boolean catalog;

    /**
     * No instances are made, because every member is static.
     */
    private Setup() {
    }

    /**
     * The catalog the tests add from: types Thermostats (1) and Lights (2); makers Nest Labs (10),
     * Acme (11) and Brightco (12); a Nest thermostat set up through an account link, and Z-Wave
     * devices.
     */
    static synchronized void catalog() throws Exception {
        // A later call returns here, so the same catalog IDs are never added twice; synchronized
        // stops two concurrent callers from both passing this check.
        if (catalog) {
            return;
        }
        catalog = true;
        // Types and makers are added under numeric IDs, and each device entry refers to them
        // through devicetypeid and manufacturerid.
        CloudStandIn cloud = Host.cloud();
        cloud.addCatalogType(1, "Thermostats");
        cloud.addCatalogType(2, "Lights");
        cloud.addCatalogManufacturer(10, "Nest Labs");
        cloud.addCatalogManufacturer(11, "Acme");
        cloud.addCatalogManufacturer(12, "Brightco");
        // Device 100 is the only entry with install_instructions, and the only one whose steps
        // carry an action (authorize on include step 2).
        cloud.addCatalogDevice(new JSONObject().put("id", 100).put("name", "Learning Thermostat").put("devicetypeid", 1)
                .put("manufacturerid", 10).put("image_url", "nest.png").put("description", "Learns your schedule")
                .put("adapter_manager_id", "Nest")
                .put("include_instructions", new JSONArray()
                        .put(step(1, "Install the thermostat on the wall", null))
                        .put(step(2, "Link your Nest account", "authorize")))
                .put("install_instructions", new JSONArray()
                        .put(step(3, "Choose the thermostat to add", null))));
        // Device 101 has an image, a description and two include steps, and neither step has
        // metadata.
        cloud.addCatalogDevice(new JSONObject().put("id", 101).put("name", "Smart Bulb").put("devicetypeid", 2)
                .put("manufacturerid", 11).put("image_url", "bulb.png").put("description", "A dimmable bulb")
                .put("adapter_manager_id", "Z-Wave")
                .put("include_instructions", new JSONArray().put(step(1, "Screw in the bulb", null)).put(step(2, "Turn the power on", null))));
        // Devices 102 to 104 carry only IDs and an adapter. With 101, they give maker 11 one
        // thermostat (103) and two lights (101, 104), which the grouping test relies on.
        cloud.addCatalogDevice(new JSONObject().put("id", 102).put("name", "Dimmer").put("devicetypeid", 2)
                .put("manufacturerid", 12).put("adapter_manager_id", "Z-Wave"));
        cloud.addCatalogDevice(new JSONObject().put("id", 103).put("name", "Basic Thermostat").put("devicetypeid", 1)
                .put("manufacturerid", 11).put("adapter_manager_id", "Z-Wave"));
        cloud.addCatalogDevice(new JSONObject().put("id", 104).put("name", "Bright Bulb").put("devicetypeid", 2)
                .put("manufacturerid", 11).put("adapter_manager_id", "Z-Wave"));
    }

    /**
     * Builds one instruction step whose image name comes from its number, so step 3 gets
     * step3.png; a metadata object is added only when action is non-null, so plain steps have no
     * metadata key.
     */
    private static JSONObject step(int number, String text, String action) throws Exception {
        JSONObject step = new JSONObject().put("step", number).put("description", text).put("image_url", "step" + number + ".png");
        if (action != null) {
            step.put("metadata", new JSONObject().put("action", action));
        }
        return step;
    }

    /** Adds the devices to the hub stand-in, signs a new account in and returns the host at the dashboard. */
    static Host signIn(String email, String... devices) throws Exception {
        // Each device string is parsed as JSON and added before the host starts; a malformed
        // string throws JSONException, and no sign-in happens.
        for (String device : devices) {
            Host.hub().addDevice(new JSONObject(device));
        }
        Host host = new Host().start();
        // Callers create the account through Host.newAccount with this same password, so the
        // sign-in has to succeed.
        assertTrue(host.signIn(email, "Secret123!"));
        GridView grid = host.view(R.id.grid_dashboard_2);
        // Waits until the dashboard grid has an adapter with more than five items. The null check
        // comes first because the adapter may not be set yet when the wait starts.
        assertTrue(host.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 5, 5000));
        host.run(300);
        return host;
    }

    /** The view with this id in the front-most fragment of this type. */
    static <T extends View> T view(Host host, Class<? extends Fragment> type, int id) {
        // The cast is unchecked: T is erased to View, so a wrong target type fails with
        // ClassCastException at the caller's assignment, not here.
        @SuppressWarnings("unchecked")
        T view = (T) host.shown(type).getView().findViewById(id);
        return view;
    }

    /** The texts of the adapter's items as their views show them. */
    static List<String> rows(AdapterView<?> list) {
        List<String> rows = new ArrayList<String>();
        Adapter adapter = list.getAdapter();
        // A null adapter gives an empty list instead of an error, which lets waitFor conditions
        // poll rows before the list is filled.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each item view is built anew with a null convertView. trim drops only the newline
            // after the last line, so a row with a title and a subtitle reads "Name\nSubtitle".
            rows.add(texts(adapter.getView(i, null, list)).trim());
        }
        return rows;
    }

    /** The view of the adapter's item that shows this text. */
    static View row(AdapterView<?> list, String text) {
        // Unlike rows, this throws NullPointerException on a null adapter.
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // A row matches when the text appears anywhere in its texts, so the first row
            // containing it wins; "Bulb" would pick whichever bulb row comes first.
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    /** The labels of the spinner's entries. */
    static List<String> entries(AdapterView<?> spinner) {
        List<String> entries = new ArrayList<String>();
        // Labels come from String.valueOf on each adapter item, so they are what the items'
        // toString returns, not what the item views show.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            entries.add(String.valueOf(spinner.getAdapter().getItem(i)));
        }
        return entries;
    }

    /** Picks the spinner's entry with this label, as the user does. */
    static void pick(Host host, AdapterView<?> spinner, String label) throws Exception {
        // indexOf finds the first entry with this label, or -1 when none has it; the assertion
        // message then lists the labels that were there.
        int position = entries(spinner).indexOf(label);
        assertTrue(label + " in " + entries(spinner), position >= 0);
        spinner.setSelection(position);
        // The selection listener is called directly, with the position also passed as the row id,
        // so the app reacts at once. A spinner with no listener throws NullPointerException here.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, spinner.getSelectedView(), position, position);
        host.run(100);
    }

    /** The hub's device named name, or null. */
    static JSONObject hubDevice(String name) throws Exception {
        for (JSONObject device : Host.hub().getDevices()) {
            // optString gives an empty string for a device without a name, so such a device never
            // matches a non-empty name; when names repeat, the first device in the hub's list
            // wins.
            if (name.equals(device.optString("name"))) {
                return device;
            }
        }
        return null;
    }

    /** The requests of this name the hub has received, latest last. */
    static List<JSONObject> received(String msg) throws Exception {
        List<JSONObject> requests = new ArrayList<JSONObject>();
        for (JSONObject request : Host.hub().getReceived()) {
            // Requests are kept in the log's order. Callers compare the list's size before and
            // after an action to count new requests.
            if (msg.equals(request.optString("msg"))) {
                requests.add(request);
            }
        }
        return requests;
    }

    static void waitFor(Host host, Callable<Boolean> condition) throws Exception {
        // A false result from until fails the test with a bare AssertionError.
        assertTrue(host.until(condition, 10000));
    }

    /** The texts the view shows, one a line. */
    static String texts(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so hidden labels
        // never reach the text.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add no line. Buttons and CheckedTextViews are TextViews too, so their
        // labels count.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        // Depth-first, with children in index order, so the lines follow the order of the view
        // tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** A tag read by the phone: the system starts the activity whose NDEF filter takes it. */
    static ActivityController<NfcActivity> scan(String tag) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The NFC feature is declared first, because getDefaultAdapter depends on it; the
        // adapter's shadow is then switched on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        // The tag argument becomes the last path segment of the intent's data URI.
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, Uri.parse("znf://nfc.hubtags.example/" + tag));
        // An activity's intent filter is matched only if it lists the DEFAULT category, so the
        // intent carries it the way an implicit start would.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Resolution goes through the manifest's filters. If no activity takes this scheme and
        // host, target is null and the next line throws NullPointerException; if another activity
        // takes it, assertEquals fails.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(NfcActivity.class.getName(), target.activityInfo.name);
        // The intent is made explicit, so Robolectric starts exactly the resolved activity with
        // the original action and data.
        intent.setClassName(app, target.activityInfo.name);
        // setup() runs the activity through create, start and resume, so it has handled the intent
        // by the time the controller is returned.
        return Robolectric.buildActivity(NfcActivity.class, intent).setup();
    }
}
