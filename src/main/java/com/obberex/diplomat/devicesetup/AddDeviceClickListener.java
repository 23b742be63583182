/*
 * Opens the protocol chooser on top of the device-addition screen when tapped. It builds a
 * ProtocolSelectorFragment, titles it from resources and adds it to frame_content as a back-stack
 * entry.
 */
package com.obberex.diplomat.devicesetup;

import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.screens.BaseFragment;

class AddDeviceClickListener implements View.OnClickListener
  {
  final DeviceAdditionFragment owner;
  
  AddDeviceClickListener(DeviceAdditionFragment owner)
    {
    this.owner = owner;
    }
  
  @Override
  public void onClick(View v)
    {
    // Choose which protocol to use
    BaseFragment protocolFrag = new ProtocolSelectorFragment();
    protocolFrag.setTitle(owner.getResources().getString(R.string.device_addition_choose_device));
    protocolFrag.setSubtitle(null);

    // Switch to the fragment and activate it
    String tag = protocolFrag.getTitle().toString(); 
    // The title serves as both the fragment tag and the back-stack name. Using add rather than
    // replace keeps the owner fragment below the new one.
    owner.getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_content, protocolFrag, tag).addToBackStack(tag).commit();
    owner.getActivity().getSupportFragmentManager().executePendingTransactions();
    }
  }
