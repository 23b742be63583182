/*
 * Shows a sorted key/value list of technical details for one device, found by an id taken from
 * saved state or arguments. onCreate restores the id, and onCreateView fetches the device from the
 * current controller's device manager and passes it to showInfoList. If the device has a non-empty
 * descriptor array named data, flattenArray and flattenObject recursively turn that JSON into
 * dotted-path rows; otherwise a fixed set of integer properties is listed. Rows are sorted by key
 * and shown through InfoAdapter.
 */
package com.obberex.diplomat.devicesetup;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.screens.BaseFragment;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceAdvancedInfoFragment
extends BaseFragment {
    public static final String ARG_ID = "ARG_ID";
    /**
     * Id of the shown device; 0 when neither saved state nor arguments supplied one.
     */
    private int deviceId;

    /**
     * Stores the id in the arguments bundle under ARG_ID, where onCreate reads it back after
     * recreation.
     */
    public static DeviceAdvancedInfoFragment newInstance(int deviceId) {
        DeviceAdvancedInfoFragment deviceAdvancedInfoFragment = new DeviceAdvancedInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_ID, deviceId);
        deviceAdvancedInfoFragment.setArguments(bundle);
        return deviceAdvancedInfoFragment;
    }

    /**
     * Appends one row per primitive leaf, keyed by its dotted path; nested arrays and objects
     * recurse with the longer path, so the two flatten methods call each other. A null path marks
     * the top level, which gets no prefix.
     */
    private void flattenArray(String path, JSONArray array, ArrayList<Pair<String, String>> rows) {
        String prefix = path == null ? "" : path + ".";
        int length = array.length();
        int index = 0;
        while (index < length) {
            Object object = array.opt(index);
            // The index is the key segment: with a null path, element 0 holding {"name":"x"}
            // yields the row 0.name = x.
            String key = prefix + Integer.toString(index);
            if (this.isPrimitive(object)) {
                rows.add(new Pair<String, String>(key, object.toString()));
            } else if (object instanceof JSONArray) {
                this.flattenArray(key, (JSONArray)object, rows);
            } else if (object instanceof JSONObject) {
                this.flattenObject(key, (JSONObject)object, rows);
            } else {
                // Anything else, for example JSONObject.NULL, produces no row, only a debug log.
                DiplomatLog.logDebug("Diplo/DAIF/RJAP", "unknown type for item in json: " + key);
            }
            ++index;
        }
    }

    /**
     * Object counterpart of flattenArray: each member becomes a row or recurses, with its name
     * appended to the path.
     */
    private void flattenObject(String path, JSONObject json, ArrayList<Pair<String, String>> rows) {
        String prefix = path == null ? "" : path + ".";
        // Key order is not defined here; the final order comes from the sort in buildInfoRows.
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object object = json.opt(key);
            key = prefix + key;
            if (this.isPrimitive(object)) {
                rows.add(new Pair<String, String>(key, object.toString()));
                continue;
            }
            if (object instanceof JSONArray) {
                this.flattenArray(key, (JSONArray)object, rows);
                continue;
            }
            if (object instanceof JSONObject) {
                this.flattenObject(key, (JSONObject)object, rows);
                continue;
            }
            DiplomatLog.logDebug("Diplo/DAIF/RJOP", "unknown type for item in json: " + key);
        }
    }

    /**
     * Leaves printed directly as values are String, Integer, Boolean, Double and Long; null
     * returns false.
     */
    private boolean isPrimitive(Object object) {
        if (object instanceof String) return true;
        if (object instanceof Integer) return true;
        if (object instanceof Boolean) return true;
        if (object instanceof Double) return true;
        if (!(object instanceof Long)) return false;
        return true;
    }

    /**
     * A null device gives a single Info / None row instead of rows from buildInfoRows.
     */
    private void showInfoList(ListView listView, Device device) {
        ArrayList<Pair<String, String>> arrayList;
        if (device != null) {
            arrayList = this.buildInfoRows(device);
        } else {
            arrayList = new ArrayList<Pair<String, String>>();
            arrayList.add(new Pair<String, String>("Info", "None"));
        }
        listView.setAdapter(new InfoAdapter(arrayList));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A saved-state bundle takes precedence over the arguments, so a recreated fragment keeps
        // the id written by onSaveInstanceState.
        if (bundle == null) {
            if (this.getArguments() != null) {
                bundle = this.getArguments();
            } else {
                bundle = null;
            }
        }
        if (bundle != null) {
            this.deviceId = bundle.getInt(ARG_ID);
            DiplomatLog.logDebug("Diplo/DAIF/OC", "info page for device with id: " + Integer.toString(this.deviceId));
            return;
        }
        // With no bundle at all, the id falls back to 0, and onCreateView looks up that id.
        DiplomatLog.logDebug("Diplo/DAIF/OC", "we dont have an id for the device???");
        this.deviceId = 0;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing the menu leaves this screen with no option items before the base class runs.
        menu.clear();
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @android.support.annotation.Nullable ViewGroup viewGroup, @android.support.annotation.Nullable Bundle bundle) {
        this.setTitle(this.getString(R.string.text_advanced));
        View view = layoutInflater.inflate(R.layout.fragment_deviceadvancedinfo, viewGroup, false);
        this.showInfoList((ListView)view.findViewById(R.id.list_deviceadvancedinfo_infolist),
                (Device)this.getApp().getSession().getCurrentController().getDeviceManager().getDevices().getById(Integer.valueOf(this.deviceId)));
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Uses the same key as the arguments so onCreate can read either source the same way.
        bundle.putInt(ARG_ID, this.deviceId);
        super.onSaveInstanceState(bundle);
    }

    /**
     * Picks the row source: the flattened data descriptor when it exists and is non-empty, else a
     * fixed list of integer properties.
     */
    private ArrayList<Pair<String, String>> buildInfoRows(Device device) {
        ArrayList<Pair<String, String>> arrayList = new ArrayList<Pair<String, String>>();
        // The checks short-circuit in order (missing state info, missing data value, empty array),
        // and any of them selects the fixed list; the data value is cast to JSONArray.
        if (device.getDeviceStateInfo() == null || device.getDeviceStateInfo().getDeviceDescriptorValue("data") == null || ((JSONArray) device.getDeviceStateInfo().getDeviceDescriptorValue("data")).length() == 0) {
            // toString is called directly on each getInteger result, so a null result throws
            // NullPointerException.
            arrayList.add(new Pair<String, String>("Manufacturer ID", device.getInteger("manufacturerID").toString()));
            arrayList.add(new Pair<String, String>("Device Type", device.getInteger("deviceType").toString()));
            arrayList.add(new Pair<String, String>("ID", device.getInteger("id").toString()));
            arrayList.add(new Pair<String, String>("Z-Wave ID", device.getInteger("zwaveID").toString()));
            arrayList.add(new Pair<String, String>("Room ID", device.getInteger("roomID").toString()));
            arrayList.add(new Pair<String, String>("Product Type", device.getInteger("productType").toString()));
            arrayList.add(new Pair<String, String>("Product ID", device.getInteger("productID").toString()));
            arrayList.add(new Pair<String, String>("Z-Wave Protocol Version", device.getInteger("zwProtocolVersion").toString()));
            arrayList.add(new Pair<String, String>("App Version", device.getInteger("appVersion").toString()));
            arrayList.add(new Pair<String, String>("Category ID", device.getInteger("categoryID").toString()));
            arrayList.add(new Pair<String, String>("Subcategory ID", device.getInteger("subCategoryID").toString()));
            arrayList.add(new Pair<String, String>("Support Mask", device.getInteger("supportedMask").toString()));
        } else {
            this.flattenArray(null, (JSONArray) device.getDeviceStateInfo().getDeviceDescriptorValue("data"), arrayList);
        }
        // Keys compare with String.compareTo, case-sensitive and character by character, so index
        // segments sort as text: 10 comes before 2.
        Collections.sort(arrayList, new PairKeyComparator(this));
        return arrayList;
    }

    /**
     * Read-only adapter over the prepared rows; each position doubles as its item id.
     */
    class InfoAdapter
    extends BaseAdapter {
        private ArrayList<Pair<String, String>> rows;

        public InfoAdapter(ArrayList<Pair<String, String>> arrayList) {
            this.rows = arrayList;
        }

        /**
         * Reads the RowHolder from the view's tag, so it depends on getView having set that tag
         * first.
         */
        private void bindRow(int n, View view) {
            RowHolder rowHolder = (RowHolder)view.getTag();
            Pair pair = (Pair)this.getItem(n);
            rowHolder.keyView.setText((CharSequence)pair.first);
            rowHolder.valueView.setText((CharSequence)pair.second);
        }

        @Override
        public int getCount() {
            return this.rows.size();
        }

        @Override
        public Object getItem(int n) {
            return this.rows.get(n);
        }

        @Override
        public long getItemId(int n) {
            return n;
        }

        @Override
        public View getView(int n, View view, ViewGroup viewGroup) {
            // Inflates and caches the two text views only when there is no recycled view; recycled
            // views already carry a holder.
            if (view == null) {
                view = DeviceAdvancedInfoFragment.this.getActivity().getLayoutInflater().inflate(R.layout.listitem_advancedinfo, viewGroup, false);
                RowHolder rowHolder = new RowHolder();
                rowHolder.keyView = (TextView)view.findViewById(R.id.listitem_advancedinfo_key);
                rowHolder.valueView = (TextView)view.findViewById(R.id.listitem_advancedinfo_value);
                view.setTag(rowHolder);
            }
            this.bindRow(n, view);
            return view;
        }

        /**
         * Keeps one row's key and value views so binding skips findViewById.
         */
        class RowHolder {
            TextView keyView;
            TextView valueView;
        }
    }

}
