/*
 * Receives the result of the trigger-device request that RefineDeviceFragment starts, and turns it
 * into that fragment's device list and adapter. Only onStop does any work. It reads the JSON array
 * from the third parameter and resolves each id against the current controller. It then installs a
 * DeviceListAdapter whose row clicks go to a DeviceItemClickListener.
 */
package com.obberex.diplomat.chooseactivity;

import com.obberex.diplomat.adapters.DeviceListAdapter;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.DeviceType;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class DeviceListCallback implements MultiListener {
    final RefineDeviceFragment fragment;

    DeviceListCallback(RefineDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart(Object... params) {
    }

    @Override
    public void onUpdate(Object... params) {
    }

    @Override
    public void onStop(Object... params) {
        DiplomatLog.logDebug("Diplo/AB/UTD", "Got trigger devices");
        // The response array must be at index 2 of params.
        JSONArray myList = (JSONArray) params[2];
        // The list is replaced even when the response is null, so the adapter below gets an empty
        // list rather than a stale one.
        fragment.devices = new ArrayList<Device>();
        if (myList != null) {
            Integer tmp = null;
            for (int ii = 0; ii < myList.length(); ii++) {
                JSONObject jsonObject = myList.optJSONObject(ii);
                tmp = jsonObject.optInt("id");
                if (tmp != null || (tmp != null && tmp == 0)) {
                    // Ids that the current controller does not know give null and are skipped.
                    Device dvc = fragment.getApp().getSession().getCurrentController().getDevice(tmp);
                    if (dvc != null) {
                        // The sunrise/sunset service and the core controller are never offered as
                        // trigger devices.
                        if ((dvc.getDeviceType() == DeviceType.DeviceSunriseSunsetService) ||
                                (dvc.getDeviceType() == DeviceType.ObberexCoreController)) {
                            continue;
                        }
                        fragment.devices.add(dvc);
                    }
                }
            }
        } else {
            DiplomatLog.logDebug("Diplo/RDSF/OPA", "couldn't get a list of trigger devices");
        }
        // A new adapter is built for each response; its click listener keeps this callback, which
        // gives it a path back to the fragment.
        fragment.adapter = new DeviceListAdapter(fragment.getActivity(), fragment.devices, false, true, new DeviceItemClickListener(this));
        fragment.deviceList.setAdapter(fragment.adapter);
    }
}
