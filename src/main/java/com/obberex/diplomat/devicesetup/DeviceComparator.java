package com.obberex.diplomat.devicesetup;

import java.util.Comparator;

import com.obberex.diplomat.security.Comparators;

import org.json.JSONObject;

/**
 * Orders catalog device entries by manufacturer name, ignoring case, and breaks ties with the
 * shared name comparator.
 */
class DeviceComparator implements Comparator {
    final ChooseDeviceFragment fragment;

    DeviceComparator(ChooseDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object object, Object object2) {
        return this.compareDevices((JSONObject)object, (JSONObject)object2);
    }

    public int compareDevices(JSONObject jSONObject, JSONObject jSONObject2) {
        int n = 0;
        // A null entry compares as equal to anything, so sorting goes on instead of throwing.
        if (jSONObject == null) return n;
        if (jSONObject2 == null) return n;
        // optInt yields 0 when the key is missing, so such a device is looked up under
        // manufacturer id 0.
        Integer n2 = jSONObject.optInt("manufacturerid");
        Integer n3 = jSONObject2.optInt("manufacturerid");
        if (n2 == null) return n;
        if (n3 == null) return n;
        JSONObject jSONObject3 = (JSONObject)this.fragment.manufacturersById.get(n2);
        JSONObject jSONObject4 = (JSONObject)this.fragment.manufacturersById.get(n3);
        // A manufacturer missing from manufacturersById also compares as equal.
        if (jSONObject3 == null) return n;
        if (jSONObject4 == null) return n;
        n = jSONObject3.optString("name").compareToIgnoreCase(jSONObject4.optString("name"));
        if (n != 0) return n;
        n = Comparators.nameComparator().compare(jSONObject, jSONObject2);
        return n;
    }
}
