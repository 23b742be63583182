/*
 * Second step of the catalog load chain started by ManufacturersCallback: on success it indexes
 * device types by id into the chooser fragment. It then requests the devices for the selected type
 * and manufacturer and hands the reply to DevicesCallback.
 */
package com.obberex.diplomat.devicesetup;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import com.obberex.diplomat.api.DeviceCatalog;
import com.obberex.diplomat.security.DiplomatLog;

class DeviceTypesCallback extends com.loopj.android.http.JsonHttpResponseHandler {
    final ManufacturersCallback parent;

    DeviceTypesCallback(ManufacturersCallback manufacturersCallback) {
        this.parent = manufacturersCallback;
    }

    @Override
    public void onSuccess(int n, Header[] headers, JSONObject response) {
        super.onSuccess(n, headers, response);
        // A new map replaces any earlier one, so a repeated load keeps no stale types.
        this.parent.fragment.deviceTypesById = new HashMap();
        JSONObject body = response.optJSONObject("response");
        JSONArray types = body.optJSONArray("devicetypes");
        this.parent.fragment.indexByKey(types, this.parent.fragment.deviceTypesById, "id");
        // The chain stops here, with only a log line, unless both a type and a manufacturer are
        // already selected.
        if (this.parent.fragment.selectedType == null) {
            DiplomatLog.logInfo("ChooseDeviceFragment/onResume/", "mType: " + this.parent.fragment.selectedType + " mManufacturer: " + this.parent.fragment.selectedManufacturer);
            return;
        }
        if (this.parent.fragment.selectedManufacturer == null) {
            DiplomatLog.logInfo("ChooseDeviceFragment/onResume/", "mType: " + this.parent.fragment.selectedType + " mManufacturer: " + this.parent.fragment.selectedManufacturer);
            return;
        }
        DeviceCatalog.getDevices(this.parent.fragment.selectedType, this.parent.fragment.selectedManufacturer, new DevicesCallback(this));
    }
}
