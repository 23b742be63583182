/*
 * Listens to the cancel request sent by DeviceRemoveFragment.sendCancel.
 */
package com.obberex.diplomat.devicesetup;

import com.obberex.diplomat.callbacks2.MultiListener;

class RemoveCancelCallback implements MultiListener
  {
  final DeviceRemoveFragment fragment;
  
  RemoveCancelCallback(DeviceRemoveFragment fragment)
    {
    this.fragment = fragment;
    }
  
  
  @Override
  public void onStart(Object... params)
    {
    }
  
  
  @Override
  public void onStop(Object... params)
    {
    // Clearing the flag stops later lifecycle calls from sending another cancel.
    fragment.removeSent = false;
    }
  
  
  /**
   * Clears the ZwaveCancel session entry on each update.
   */
  @Override
  public void onUpdate(Object... params)
    {
    // Now, tell us things have changed
    fragment.getApp().getSession().setEntryValue("ZwaveCancel", null);
    }
  }
