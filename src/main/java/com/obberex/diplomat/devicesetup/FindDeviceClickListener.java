/*
 * Click handler that opens the device list step: it builds a ChooseDeviceFragment from the
 * addition fragment's current type and manufacturer, titles it with the choose-device string and
 * clears the subtitle. The fragment is added over frame_content and pushed on the back stack, both
 * under its title as tag, and executePendingTransactions runs the transaction at once instead of
 * on a later main-loop pass.
 */
package com.obberex.diplomat.devicesetup;

import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.screens.BaseFragment;
import com.obberex.diplomat.security.DiplomatLog;

class FindDeviceClickListener implements View.OnClickListener
{
    final DeviceAdditionFragment fragment;

    FindDeviceClickListener(DeviceAdditionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        DiplomatLog.logDebug("/AddDeviceFragment/findDeviceButtonClicked/", "About to inflate ChooseDeviceFragment with mSelectedType: " + fragment.type + " mSelectedManufacturer: " + fragment.manufacturer);
        BaseFragment fragment2 = new ChooseDeviceFragment(fragment.type, fragment.manufacturer);
        fragment2.setTitle(fragment.getResources().getString(R.string.device_addition_choose_device_assistant));
        fragment2.setSubtitle(null);

        String tag = fragment2.getTitle().toString();
        fragment.getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_content, fragment2, tag).addToBackStack(tag).commit();
        fragment.getActivity().getSupportFragmentManager().executePendingTransactions();
    }
}
