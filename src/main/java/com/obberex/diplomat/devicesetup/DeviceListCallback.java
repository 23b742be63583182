/*
 * Turns device-list model events into redraws of DeviceListFragment's list. onRemoved, onReplaced
 * and onAdded each route to one of the onDevice methods. All three of those make the same
 * notifyDataSetChanged call, so any event refreshes the whole list.
 */
package com.obberex.diplomat.devicesetup;

import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;

class DeviceListCallback implements com.obberex.diplomat.callbacks2.ModelListener
  {
  final DeviceListFragment fragment;
  
  DeviceListCallback(DeviceListFragment fragment)
    {
    this.fragment = fragment;
    }
  

  @Override
  public void onRemoved(ObberexJsonObject obj)
    {
    onDeviceAdded((Device) obj);
    }

  @Override
  public void onReplaced(ObberexJsonObject obj)
    {
    onDeviceRemoved((Device)obj);
    }

  @Override
  public void onAdded(final ObberexJsonObject obj)
    {
    onDeviceChanged((Device)obj);
    }
  
  public void onDeviceChanged(Device device)
    {
    // The adapter is assigned in the fragment's onCreateView, so events that arrive before then
    // are dropped.
    if (fragment.adapter != null)
      fragment.adapter.notifyDataSetChanged();
    }

  public void onDeviceRemoved(Device device)
    {
    if (fragment.adapter != null)
      fragment.adapter.notifyDataSetChanged();
    }

  public void onDeviceAdded(Device device)
    {
    if (fragment.adapter != null)
      fragment.adapter.notifyDataSetChanged();
    }
  
  
  
  }
