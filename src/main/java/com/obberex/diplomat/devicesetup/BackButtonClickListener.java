/*
 * Handles the done button of the remove screen by popping every back-stack entry except the first.
 */
package com.obberex.diplomat.devicesetup;

import android.view.View;

import com.obberex.diplomat.activities.MainActivity;

class BackButtonClickListener implements View.OnClickListener
  {
  final DeviceRemoveFragment fragment;
  BackButtonClickListener(DeviceRemoveFragment fragment)
    {
    this.fragment = fragment;
    }
  
  @Override
  public void onClick(View v)
    {
    // With 4 entries this passes 3 to popBackStackTimes. Both casts need the host activity to be a
    // MainActivity.
    int stackSize = ((MainActivity)fragment.getActivity()).getSupportFragmentManager().getBackStackEntryCount();
    ((MainActivity)fragment.getActivity()).popBackStackTimes(stackSize-1);
    }
  }
