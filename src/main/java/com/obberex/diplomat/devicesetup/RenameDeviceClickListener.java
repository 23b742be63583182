/*
 * Click handler for the rename button: it records a rename-device analytics press, then opens the
 * shared device list screen through the assistant fragment.
 */
package com.obberex.diplomat.devicesetup;

import android.view.View;

import com.legrand.intuity.R;

class RenameDeviceClickListener implements View.OnClickListener {
    final DeviceAssistantFragment fragment;

    RenameDeviceClickListener(DeviceAssistantFragment deviceAssistantFragment) {
        this.fragment = deviceAssistantFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.getApp().trackButtonPressById(R.string.analytics_cat_devassist, R.string.analytics_press_renamedevice);
        this.fragment.showDeviceListFragment();
    }
}
