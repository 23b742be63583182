/*
 * Hub screen of the device assistant: it inflates six buttons and wires each one to a listener
 * that holds this fragment. The add and remove listeners push their own screens. Change category,
 * change room, rename and list all go through showDeviceListFragment, so those four open the same
 * device list.
 */
package com.obberex.diplomat.devicesetup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.legrand.intuity.R;
import com.obberex.diplomat.screens.BaseFragment;

public class DeviceAssistantFragment
extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_deviceassistant, viewGroup, false);
        this.setTitle("Device Assistant");
        view.findViewById(R.id.button_deviceassistant_add).setOnClickListener(new AddDeviceClickListener3(this));
        view.findViewById(R.id.button_deviceassistant_remove).setOnClickListener(new RemoveDeviceClickListener(this));
        view.findViewById(R.id.button_deviceassistant_changecategory).setOnClickListener(new ChangeCategoryClickListener(this));
        view.findViewById(R.id.button_deviceassistant_renamedevice).setOnClickListener(new RenameDeviceClickListener(this));
        view.findViewById(R.id.button_deviceassistant_changeroom).setOnClickListener(new ChangeRoomClickListener(this));
        view.findViewById(R.id.button_deviceassistant_listall).setOnClickListener(new ListAllClickListener(this));
        return view;
    }

    /**
     * Shared target of the four listeners: it adds the device list above the current content with
     * FRG_DLF as tag and back-stack name, and runs the transaction at once.
     */
    final void showDeviceListFragment() {
        this.getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_content, DeviceListFragment.newInstance(), "FRG_DLF").addToBackStack("FRG_DLF").commit();
        this.getActivity().getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Screen name reported to analytics, read from a string resource.
     */
    @Override
    public String getScreenName() {
        return this.getString(R.string.analytics_screen_deviceassistant);
    }
}
