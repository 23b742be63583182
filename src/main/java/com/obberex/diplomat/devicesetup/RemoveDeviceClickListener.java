/*
 * Click handler for the remove-device button: it records an analytics press and pushes a protocol
 * selector screen, constructed with true and titled Remove Device.
 */
package com.obberex.diplomat.devicesetup;

import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.screens.BaseFragment;

class RemoveDeviceClickListener implements View.OnClickListener {
    final DeviceAssistantFragment fragment;

    RemoveDeviceClickListener(DeviceAssistantFragment deviceAssistantFragment) {
        this.fragment = deviceAssistantFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.getApp().trackButtonPressById(R.string.analytics_cat_devassist, R.string.analytics_press_removedevice);
        BaseFragment baseFragment = new ProtocolSelectorFragment(true);
        baseFragment.setTitle("Remove Device");
        baseFragment.setSubtitle(null);
        // The title serves as both fragment tag and back-stack name, and
        // executePendingTransactions below applies the addition right away.
        String string = baseFragment.getTitle().toString();
        this.fragment.getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_content, baseFragment, string).addToBackStack(string).commit();
        this.fragment.getActivity().getSupportFragmentManager().executePendingTransactions();
    }
}
