/*
 * Positive button of the unsaved-thermostat-changes prompt. It closes the dialog, calls
 * sendStateUpdate on the device with true and null, and then clears the device's busy flag.
 */
package com.obberex.diplomat.screens;

import android.content.DialogInterface;

import com.obberex.diplomat.views.GuardedDeviceView;

class SaveAndRefreshListener implements DialogInterface.OnClickListener {
    final BaseFragment fragment;
    final GuardedDeviceView thermostatView;

    SaveAndRefreshListener(BaseFragment baseFragment, GuardedDeviceView guardedDeviceView) {
        this.fragment = baseFragment;
        this.thermostatView = guardedDeviceView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.thermostatView.getDevice().sendStateUpdate(true, null);
        this.thermostatView.getDevice().setBusy(false);
    }
}
