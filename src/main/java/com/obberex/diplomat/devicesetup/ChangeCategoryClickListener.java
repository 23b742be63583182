/*
 * Click handler for the change-category button: it logs the press under the device-assistant
 * analytics category and opens the shared device list screen through the assistant fragment.
 */
package com.obberex.diplomat.devicesetup;

import android.view.View;

import com.legrand.intuity.R;

class ChangeCategoryClickListener implements View.OnClickListener {
    final DeviceAssistantFragment fragment;

    ChangeCategoryClickListener(DeviceAssistantFragment deviceAssistantFragment) {
        this.fragment = deviceAssistantFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.getApp().trackButtonPressById(R.string.analytics_cat_devassist, R.string.analytics_press_changecategorydevice);
        this.fragment.showDeviceListFragment();
    }
}
