package com.obberex.diplomat.devices;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.legrand.intuity.R;
import com.obberex.diplomat.Host;
import com.obberex.diplomat.views.ListItemBase;

import org.json.JSONObject;

import java.util.concurrent.Callable;

/** Opens devices from the dashboard the way the app does, and works their controls. */
final class Devices {

    private Devices() {
    }

    /** Adds the device to the hub stand-in, then signs a new account in to the dashboard. */
    static Host signInWith(String... devices) throws Exception {
        String email = Host.newAccount("Secret123!");
        for (String device : devices) {
            Host.hub().addDevice(new JSONObject(device));
        }
        final Host host = new Host().start();
        assertTrue(host.signIn(email, "Secret123!"));
        GridView grid = host.view(R.id.grid_dashboard_2);
        assertTrue(host.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 5, 5000));
        host.run(300);
        return host;
    }

    /** The hub's device named name. */
    static JSONObject hubDevice(String name) throws Exception {
        for (JSONObject device : Host.hub().getDevices()) {
            if (name.equals(device.optString("name"))) {
                return device;
            }
        }
        throw new AssertionError("no device " + name);
    }

    /** The row of the device named name in the list in front, as the list shows it. */
    static View row(Host host, String name) throws Exception {
        return row(host.top().getView(), name);
    }

    /** The row of the device named name in the list under root. */
    static View row(View root, String name) throws Exception {
        ListView list = (ListView) root.findViewById(R.id.tiledetail_listview);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            ListItemBase item = (ListItemBase) adapter.getItem(i);
            if (item.getData() != null && name.equals(item.getData().get("name"))
                    && item.getData().get("categoryID") != null && !(item.getClass().getSimpleName().startsWith("Room"))) {
                return adapter.getView(i, null, list);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Goes back to the dashboard as the user does, with the back key. */
    static void home(Host host) throws Exception {
        android.support.v4.app.FragmentManager manager = ((FragmentActivity) host.current).getSupportFragmentManager();
        for (int i = 0; i < 5 && manager.getBackStackEntryCount() > 0; i++) {
            host.current.onBackPressed();
            host.run(200);
        }
        assertTrue(manager.getBackStackEntryCount() == 0);
    }

    /** Opens the tile, then the device's row when the tile shows a list. Returns the screen in front. */
    static View openDevice(Host host, String tile, String name) throws Exception {
        host.openTile(tile);
        if (host.top().getView().findViewById(R.id.tiledetail_listview) != null) {
            row(host, name).performClick();
            host.run(300);
        }
        return host.top().getView();
    }

    static void waitFor(Host host, Callable<Boolean> condition) throws Exception {
        assertTrue(host.until(condition, 10000));
    }

    /** Drags the seek bar to progress and lets go. */
    static void slide(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
    }

    /** The drawable resource the image view shows. */
    static int image(android.widget.ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The requests of this name the hub has received. */
    static int received(String msg) throws Exception {
        int count = 0;
        for (JSONObject request : Host.hub().getReceived()) {
            if (msg.equals(request.optString("msg"))) {
                count++;
            }
        }
        return count;
    }

}
