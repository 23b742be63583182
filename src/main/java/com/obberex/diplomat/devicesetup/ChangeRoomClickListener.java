/*
 * Click handler for the change-room button; it records its own analytics event but opens the same
 * device list screen as the category, rename and list-all buttons.
 */
package com.obberex.diplomat.devicesetup;

import android.view.View;

import com.legrand.intuity.R;

class ChangeRoomClickListener implements View.OnClickListener {
    final DeviceAssistantFragment fragment;

    ChangeRoomClickListener(DeviceAssistantFragment deviceAssistantFragment) {
        this.fragment = deviceAssistantFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.getApp().trackButtonPressById(R.string.analytics_cat_devassist, R.string.analytics_press_changeroomdevice);
        this.fragment.showDeviceListFragment();
    }
}
