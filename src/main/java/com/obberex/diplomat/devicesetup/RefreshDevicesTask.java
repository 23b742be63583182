package com.obberex.diplomat.devicesetup;

/** Refreshes the view of the owning fragment.
 **/
class RefreshDevicesTask implements Runnable
  {
  final DeviceConfigFragment fragment;

  RefreshDevicesTask(DeviceConfigFragment fragment)
    {
    this.fragment = fragment;
    }
  
  
  @Override
  public void run()
    {
    // Runs on whatever thread or handler this task is posted to.
    fragment.refreshView();
    }
  }
