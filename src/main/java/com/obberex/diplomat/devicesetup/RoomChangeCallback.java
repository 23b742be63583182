/*
 * Reports a failed room change. onStop reads params[0] as a Boolean status and shows the
 * room-change error toast when it is false. A non-Boolean first parameter throws
 * ClassCastException, and updates and starts are ignored.
 */
package com.obberex.diplomat.devicesetup;

import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.callbacks2.MultiListener;

class RoomChangeCallback implements MultiListener
  {
  final DeviceConfigFragment fragment;
  
  RoomChangeCallback(DeviceConfigFragment fragment)
    {
    this.fragment = fragment;
    }
  
  @Override
  public void onStop(Object... params)
    {
    // The argument is the status
    if (!(Boolean)params[0])
      Toast.makeText(fragment.getApp(), fragment.getApp().getResources().getString(R.string.room_change_error), Toast.LENGTH_LONG).show();
    }
  @Override
  public void onUpdate(Object... params)
    {
    }
  @Override
  public void onStart(Object... params)
    {
    }
  }
