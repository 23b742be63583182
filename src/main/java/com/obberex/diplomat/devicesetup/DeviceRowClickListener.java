/*
 * Click handler for one row of the chooser's device list; it reaches the owning fragment through
 * the adapter and asks it to show the confirmation dialog for that row's device JSON.
 */
package com.obberex.diplomat.devicesetup;

import android.view.View;

import org.json.JSONObject;

class DeviceRowClickListener implements View.OnClickListener {
    final ChooseDeviceFragment.DeviceListAdapter adapter;
    final JSONObject device;

    DeviceRowClickListener(ChooseDeviceFragment.DeviceListAdapter deviceListAdapter, JSONObject jSONObject) {
        this.adapter = deviceListAdapter;
        this.device = jSONObject;
    }

    @Override
    public void onClick(View view) {
        this.adapter.fragment.showConfirmDialog(this.device);
    }
}
