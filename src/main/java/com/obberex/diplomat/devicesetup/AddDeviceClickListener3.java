/*
 * Click handler for the add-device button: it records an analytics press, then pushes a
 * device-addition screen onto the back stack above the current content.
 */
package com.obberex.diplomat.devicesetup;

import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.screens.BaseFragment;

class AddDeviceClickListener3 implements View.OnClickListener {
    final DeviceAssistantFragment fragment;

    AddDeviceClickListener3(DeviceAssistantFragment deviceAssistantFragment) {
        this.fragment = deviceAssistantFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.getApp().trackButtonPressById(R.string.analytics_cat_devassist, R.string.analytics_press_adddevice);
        BaseFragment baseFragment = new DeviceAdditionFragment();
        baseFragment.setTitle(this.fragment.getResources().getString(R.string.device_addition_find_device));
        baseFragment.setSubtitle(null);
        // The title is used as both the fragment tag and the back-stack entry name, so it must be
        // set before this read.
        String string = baseFragment.getTitle().toString();
        this.fragment.getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_content, baseFragment, string).addToBackStack(string).commit();
        // Runs the commit right away instead of waiting for the next main-loop pass.
        this.fragment.getActivity().getSupportFragmentManager().executePendingTransactions();
    }
}
