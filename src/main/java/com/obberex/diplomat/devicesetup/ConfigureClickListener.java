/*
 * Handles clicks on the device search screen: it opens configuration for the first found device
 * or, when nothing was found, unwinds the back stack out of the search flow.
 */
package com.obberex.diplomat.devicesetup;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.security.DiplomatLog;

class ConfigureClickListener implements View.OnClickListener {
    final DeviceSearchFragment fragment;

    ConfigureClickListener(DeviceSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Only index 0 is used; any other found devices are ignored here.
        if (fragment.foundDevices.size() > 0) {

            // The find-device title passed here is the same string the else branch pops back to by
            // name.
            final DeviceConfigFragment fragmentObj = new DeviceConfigFragment(
                    (Device) fragment.foundDevices.get(0),
                    fragment.getResources().getString(R.string.device_addition_find_device),
                    true);
            final String configFragmentTag = fragment.getResources().getString(R.string.device_addition_configure);
            fragmentObj.setTitle(configFragmentTag);

            // The configure title serves as both the transaction tag and the back-stack name; add
            // keeps the search fragment underneath instead of replacing it.
            fragment.getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_content, fragmentObj, configFragmentTag).addToBackStack(configFragmentTag).commit();

            fragment.getApp().getSession().getCurrentController().getDeviceManager().refresh();
            // Runs the queued commit now rather than on a later pass of the main loop.
            fragment.getActivity().getSupportFragmentManager().executePendingTransactions();
        } else {
            DiplomatLog.logDebug("Diplo/DSF/Done", "no item found to allow config");
            // POP_BACK_STACK_INCLUSIVE pops every entry down to and including the one named with
            // the find-device title.
            fragment.getActivity().getSupportFragmentManager().popBackStack(fragment.getResources().getString(R.string.device_addition_find_device), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
