/*
 * Handles a tap on a device in the picker: the id from the tapped row's tag becomes the trigger
 * device.
 */
package com.obberex.diplomat.modes.edit;

import android.view.View;

import com.obberex.diplomat.adapters.DeviceListAdapter;
import com.obberex.diplomat.category.ScheduleCondition;

class TriggerDeviceSelectedListener implements View.OnClickListener {
    final TriggerConfigFragment owner;

    TriggerDeviceSelectedListener(TriggerConfigFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        DeviceListAdapter.ItemTag tag = (DeviceListAdapter.ItemTag) v.getTag();
        int deviceId = tag.item.getData().getInteger("id");

        // setupEditFields runs after selectDevice so reasons are fetched for the new device; the
        // schedule type resets to AnyTime while the times and days keep their values.
        owner.selectDevice(deviceId);
        owner.setupEditFields(owner.rootView);
        owner.deviceDialog.dismiss();
        owner.scheduleType = ScheduleCondition.AnyTime;
        owner.timeOfDayText.setText(owner.scheduleType.getLabel());
    }
}
