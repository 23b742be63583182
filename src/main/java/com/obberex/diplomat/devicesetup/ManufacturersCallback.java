/*
 * First step of the catalog load chain: on success it indexes the manufacturers array by id into
 * the chooser fragment. It then requests device types for all manufacturers, with
 * DeviceTypesCallback as the next handler.
 */
package com.obberex.diplomat.devicesetup;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import com.obberex.diplomat.api.DeviceCatalog;

class ManufacturersCallback extends com.loopj.android.http.JsonHttpResponseHandler {
    final ChooseDeviceFragment fragment;

    ManufacturersCallback(ChooseDeviceFragment chooseDeviceFragment) {
        this.fragment = chooseDeviceFragment;
    }

    @Override
    public void onSuccess(int n, Header[] headers, JSONObject response) {
        super.onSuccess(n, headers, response);
        this.fragment.manufacturersById = new HashMap();
        JSONObject body = response.optJSONObject("response");
        JSONArray manufacturers = body.optJSONArray("manufacturers");
        this.fragment.indexByKey(manufacturers, this.fragment.manufacturersById, "id");
        // The next request starts only after manufacturersById is filled, and DeviceComparator
        // later reads that map.
        DeviceCatalog.getTypes(DeviceCatalog.ALL_MANUFACTURERS, new DeviceTypesCallback(this));
    }
}
