package com.obberex.diplomat.devicesetup;

import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.callbacks2.MultiListener;

/**
 * Receives the result of a name change for DeviceConfigFragment.
 */
class NameChangeCallback implements MultiListener
  {
  final DeviceConfigFragment fragment;
  
  NameChangeCallback(DeviceConfigFragment fragment)
    {
    this.fragment = fragment;
    }
  
  
  /**
   * pendingProfileName is cleared in both onStop and onUpdate, so it is null again however the
   * request ends. params[0] must be a Boolean, and false shows the name-change error toast using
   * the application context.
   */
  @Override
  public void onStop(Object... params)
    {
    // Clear our local state
    fragment.pendingProfileName = null;
    
    // The argument is the status
    if (!(Boolean)params[0])
      Toast.makeText(fragment.getApp(), fragment.getApp().getResources().getString(R.string.name_change_error), Toast.LENGTH_LONG).show();
    }
  
  
  @Override
  public void onUpdate(Object... params)
    {
    // Just clear local state
    fragment.pendingProfileName = null;
    }
  
  
  @Override
  public void onStart(Object... params)
    {
    }
  }
