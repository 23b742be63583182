package com.obberex.diplomat.devicesetup;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import com.obberex.diplomat.api.DeviceCatalog;

/**
 * Indexes the manufacturer list by id, then chains the device-type request. The lookup map is
 * replaced on each response, not merged.
 */
class ManufacturersCallback extends com.loopj.android.http.JsonHttpResponseHandler {
    final ChooseDeviceFragment fragment;

    ManufacturersCallback(ChooseDeviceFragment chooseDeviceFragment) {
        this.fragment = chooseDeviceFragment;
    }

    @Override
    public void onSuccess(int n, Header[] arrheader, JSONObject response) {
        super.onSuccess(n, arrheader, response);
        this.fragment.manufacturersById = new HashMap();
        ChooseDeviceFragment chooseDeviceFragment = this.fragment;
        JSONObject jSONObject = response.optJSONObject("response");
        JSONArray jSONArray = jSONObject.optJSONArray("manufacturers");
        Map map = this.fragment.manufacturersById;
        chooseDeviceFragment.indexByKey(jSONArray, map, "id");
        // Device types are requested only after manufacturersById is rebuilt, so the later sort by
        // manufacturer name sees the new map.
        DeviceCatalog.getTypes(DeviceCatalog.ALL_MANUFACTURERS, new DeviceTypesCallback(this));
    }
}
