/*
 * Opens a dialog listing owner.triggerDevices so the user can pick the device that will trigger
 * the mode.
 */
package com.obberex.diplomat.modes.edit;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.legrand.intuity.R;
import com.obberex.diplomat.adapters.DeviceListAdapter;

class OpenDevicePickerListener implements View.OnClickListener {
    final TriggerConfigFragment owner;

    OpenDevicePickerListener(TriggerConfigFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.getApp()
             .trackScreen(owner.getString(R.string.analytics_screen_modes_trigger_device_select));
        // Rows use owner.onDeviceSelected, which closes owner.deviceDialog, so the dialog is
        // stored on the owner before it is shown. triggerDevices is filled by
        // TriggerDevicesCallback and stays null until that callback has run.
        DeviceListAdapter dla = new DeviceListAdapter(owner.activity, owner.triggerDevices, true, true, owner.onDeviceSelected, false, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        View view = owner.activity.getLayoutInflater().inflate(R.layout.fragment_devicelist_with_divider, null);
        builder.setView(view);
        builder.setTitle("Choose a Device");
        owner.deviceDialog = builder.create();
        ListView list = (ListView) view.findViewById(R.id.list_devicelist_devices);
        list.setAdapter(dla);
        owner.deviceDialog.show();
    }
}
