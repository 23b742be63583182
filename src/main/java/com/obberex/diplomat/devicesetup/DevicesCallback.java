package com.obberex.diplomat.devicesetup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Groups the returned devices three ways (by id, by type and by manufacturer), then filters and
 * schedules a list refresh.
 */
class DevicesCallback extends com.loopj.android.http.JsonHttpResponseHandler {
    final DeviceTypesCallback parent;

    DevicesCallback(DeviceTypesCallback deviceTypesCallback) {
        this.parent = deviceTypesCallback;
    }

    @Override
    public void onSuccess(int n, Header[] arrheader, JSONObject response) {
        super.onSuccess(n, arrheader, response);
        // All three maps are rebuilt from scratch so devices from an earlier selection never
        // linger.
        this.parent.parent.fragment.allDevices = new HashMap();
        this.parent.parent.fragment.devicesByType = new HashMap();
        this.parent.parent.fragment.devicesByManufacturer = new HashMap();
        JSONObject jSONObject = response.optJSONObject("response");
        JSONArray jSONArray = jSONObject.optJSONArray("devices");
        n = 0;
        while (true) {
            int n2;
            // When the index reaches the array length, grouping is done: filterDevices runs, then
            // the refresh is posted.
            if (n >= (n2 = jSONArray.length())) {
                this.parent.parent.fragment.filterDevices();
                // getView() is null once the view is destroyed. In that case filtering still runs
                // but no refresh is posted.
                if (this.parent.parent.fragment.getView() != null) {
                    this.parent.parent.fragment.getView().post(new AdapterRefresher(this));
                }
                return;
            }
            JSONObject jSONObject2 = jSONArray.optJSONObject(n);
            // Non-object entries are skipped. Missing ids read as 0, so such devices are grouped
            // under key 0.
            if (jSONObject2 != null) {
                Integer n3 = jSONObject2.optInt("id");
                Integer n4 = jSONObject2.optInt("devicetypeid");
                Integer n5 = jSONObject2.optInt("manufacturerid");
                if (n3 != null && n4 != null && n5 != null) {
                    // Lists are created on first use. A repeated id adds each entry to the same
                    // list.
                    if (this.parent.parent.fragment.allDevices.get(n3) == null) {
                        this.parent.parent.fragment.allDevices.put(n3, new ArrayList());
                    }
                    if (this.parent.parent.fragment.devicesByType.get(n4) == null) {
                        this.parent.parent.fragment.devicesByType.put(n4, new ArrayList());
                    }
                    if (this.parent.parent.fragment.devicesByManufacturer.get(n5) == null) {
                        this.parent.parent.fragment.devicesByManufacturer.put(n5, new ArrayList());
                    }
                    ((List)this.parent.parent.fragment.allDevices.get(n3)).add(jSONObject2);
                    ((List)this.parent.parent.fragment.devicesByType.get(n4)).add(jSONObject2);
                    ((List)this.parent.parent.fragment.devicesByManufacturer.get(n5)).add(jSONObject2);
                }
            }
            ++n;
        }
    }
}
