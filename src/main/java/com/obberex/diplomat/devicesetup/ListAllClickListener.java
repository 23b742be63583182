/*
 * Click handler for the list-all button: it records a list-device analytics press, then asks the
 * assistant fragment to open the device list screen.
 */
package com.obberex.diplomat.devicesetup;

import android.view.View;

import com.legrand.intuity.R;

class ListAllClickListener implements View.OnClickListener {
    final DeviceAssistantFragment fragment;

    ListAllClickListener(DeviceAssistantFragment deviceAssistantFragment) {
        this.fragment = deviceAssistantFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.getApp().trackButtonPressById(R.string.analytics_cat_devassist, R.string.analytics_press_listdevice);
        this.fragment.showDeviceListFragment();
    }
}
