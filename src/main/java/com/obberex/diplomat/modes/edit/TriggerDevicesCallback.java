/*
 * Turns the result of the trigger-device list request into owner.triggerDevices, the list the
 * device picker shows.
 */
package com.obberex.diplomat.modes.edit;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.DeviceType;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.ArrayList;

import org.json.JSONArray;

class TriggerDevicesCallback implements MultiListener {
    final TriggerConfigFragment owner;
    final DiplomatApplication app;

    TriggerDevicesCallback(TriggerConfigFragment owner, DiplomatApplication app) {
        this.owner = owner;
        this.app = app;
    }

    @Override
    public void onUpdate(Object... params) {

    }

    @Override
    public void onStop(Object... params) {
        DiplomatLog.logDebug("/Diplo/MTDF/OPA/****Successfully Received******", "trigger devices");
        // The device array is the third parameter. A fresh list replaces any earlier one, so a
        // missing array leaves the picker empty.
        JSONArray devicesArray = (JSONArray) params[2];
        owner.triggerDevices = new ArrayList<>();
        if (devicesArray != null)
            for (int i = 0; i < devicesArray.length(); i++) {
                // optInt gives 0 for a missing id, and 0 is skipped; ids unknown to the current
                // controller and devices of the core controller type are also left out.
                Integer deviceId = devicesArray.optJSONObject(i).optInt("id");
                if (deviceId != null && deviceId != 0) {
                    Device device = owner.getApp().getSession().getCurrentController().getDevice(deviceId.intValue());
                    if (device != null && device.getDeviceType() != DeviceType.ObberexCoreController) owner.triggerDevices.add(device);
                }
            }
        else DiplomatLog.logDebug("Diplo/RDSF/OPA", "couldn't get a list of trigger devices");
        // The dialog is hidden whether or not an array arrived.
        app.getUiFlowController().hideProgressDialog();
    }

    @Override
    public void onStart(Object... params) {

    }
}
