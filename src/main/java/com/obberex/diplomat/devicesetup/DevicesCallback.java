/*
 * Last step of the catalog load chain: it rebuilds three maps on the chooser fragment from the
 * devices reply, grouping device JSON objects by device id, device type id and manufacturer id.
 * Once every entry is indexed, it calls filterDevices and posts AdapterRefresher to the fragment's
 * view so the list redraws on the UI thread.
 */
package com.obberex.diplomat.devicesetup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class DevicesCallback extends com.loopj.android.http.JsonHttpResponseHandler {
    final DeviceTypesCallback parent;

    DevicesCallback(DeviceTypesCallback deviceTypesCallback) {
        this.parent = deviceTypesCallback;
    }

    @Override
    public void onSuccess(int n, Header[] headers, JSONObject response) {
        super.onSuccess(n, headers, response);
        // All three maps are replaced before indexing, so entries from an earlier load never mix
        // in.
        this.parent.parent.fragment.allDevices = new HashMap();
        this.parent.parent.fragment.devicesByType = new HashMap();
        this.parent.parent.fragment.devicesByManufacturer = new HashMap();
        JSONObject body = response.optJSONObject("response");
        JSONArray devices = body.optJSONArray("devices");
        // The status-code parameter is reused as the loop index.
        n = 0;
        while (true) {
            // The loop is left only through this branch, after the last entry.
            if (n >= devices.length()) {
                this.parent.parent.fragment.filterDevices();
                // A fragment with no view skips the refresh, but the maps are still filled.
                if (this.parent.parent.fragment.getView() != null) {
                    this.parent.parent.fragment.getView().post(new AdapterRefresher(this));
                }
                return;
            }
            JSONObject device = devices.optJSONObject(n);
            // Entries that are not JSON objects are skipped.
            if (device != null) {
                Integer deviceId = device.optInt("id");
                Integer typeId = device.optInt("devicetypeid");
                Integer manufacturerId = device.optInt("manufacturerid");
                if (deviceId != null && typeId != null && manufacturerId != null) {
                    // Each map holds lists, so two entries with the same id are both kept under
                    // that id instead of replacing each other.
                    if (this.parent.parent.fragment.allDevices.get(deviceId) == null) {
                        this.parent.parent.fragment.allDevices.put(deviceId, new ArrayList());
                    }
                    if (this.parent.parent.fragment.devicesByType.get(typeId) == null) {
                        this.parent.parent.fragment.devicesByType.put(typeId, new ArrayList());
                    }
                    if (this.parent.parent.fragment.devicesByManufacturer.get(manufacturerId) == null) {
                        this.parent.parent.fragment.devicesByManufacturer.put(manufacturerId, new ArrayList());
                    }
                    ((List)this.parent.parent.fragment.allDevices.get(deviceId)).add(device);
                    ((List)this.parent.parent.fragment.devicesByType.get(typeId)).add(device);
                    ((List)this.parent.parent.fragment.devicesByManufacturer.get(manufacturerId)).add(device);
                }
            }
            ++n;
        }
    }
}
