/*
 * Cancel button of the remove chooser. It closes the chooser and pops the fragment, whose
 * lifecycle calls then send a cancel only if a removal was already sent.
 */
package com.obberex.diplomat.devicesetup;

import android.content.DialogInterface;

class DismissAndPopClickListener implements DialogInterface.OnClickListener
  {
  final DeviceRemoveFragment fragment;
  DismissAndPopClickListener(DeviceRemoveFragment fragment)
    {
    this.fragment = fragment;
    }
  
  
  @Override
  public void onClick(DialogInterface dialog, int which)
    {
    fragment.chooserDialog.dismiss();
    fragment.getActivity().getSupportFragmentManager().popBackStack();
    }
  }
