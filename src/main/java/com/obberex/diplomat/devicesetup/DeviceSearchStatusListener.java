/*
 * Receives status arrays for the search screen and posts each one to statusLabel, so
 * SearchStatusUpdater writes it on the UI thread.
 */
package com.obberex.diplomat.devicesetup;

import com.obberex.diplomat.callbacks2.JsonArrayListener;

import org.json.JSONArray;

class DeviceSearchStatusListener implements JsonArrayListener
  {
  final DeviceSearchFragment fragment;
  
  DeviceSearchStatusListener(DeviceSearchFragment fragment)
    {
    this.fragment = fragment;
    }
  
  @Override
  public void onJsonReceived(final JSONArray array)
    {
    fragment.statusLabel.post(new SearchStatusUpdater(this, array));
    }
  }
