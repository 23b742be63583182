/*
 * Orders catalog device JSON objects first by manufacturer name, ignoring case, using the chooser
 * fragment's manufacturersById map, and then by the shared name comparator.
 */
package com.obberex.diplomat.devicesetup;

import java.util.Comparator;

import com.obberex.diplomat.security.Comparators;

import org.json.JSONObject;

class DeviceComparator implements Comparator {
    final ChooseDeviceFragment fragment;

    DeviceComparator(ChooseDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object first, Object second) {
        return this.compareDevices((JSONObject)first, (JSONObject)second);
    }

    /**
     * Returns 0 whenever either device or either manufacturer entry is missing, so those devices
     * count as equal to whatever they are compared with.
     */
    public int compareDevices(JSONObject first, JSONObject second) {
        int result = 0;
        if (first == null) return result;
        if (second == null) return result;
        Integer firstManufacturerId = first.optInt("manufacturerid");
        Integer secondManufacturerId = second.optInt("manufacturerid");
        if (firstManufacturerId == null) return result;
        if (secondManufacturerId == null) return result;
        JSONObject firstManufacturer = (JSONObject)this.fragment.manufacturersById.get(firstManufacturerId);
        JSONObject secondManufacturer = (JSONObject)this.fragment.manufacturersById.get(secondManufacturerId);
        if (firstManufacturer == null) return result;
        if (secondManufacturer == null) return result;
        // Case is ignored, so manufacturers named Alpha and alpha tie and the device names decide.
        result = firstManufacturer.optString("name").compareToIgnoreCase(secondManufacturer.optString("name"));
        if (result != 0) return result;
        result = Comparators.nameComparator().compare(first, second);
        return result;
    }
}
