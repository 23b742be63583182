/*
 * Receives status arrays for the remove screen and posts each one to statusLabel, so
 * RemoveStatusAppender writes it on the UI thread.
 */
package com.obberex.diplomat.devicesetup;

import com.obberex.diplomat.callbacks2.JsonArrayListener;

import org.json.JSONArray;

class DeviceRemoveStatusListener implements JsonArrayListener
  {
  final DeviceRemoveFragment fragment;

  DeviceRemoveStatusListener(DeviceRemoveFragment fragment)
    {
    this.fragment = fragment;
    }

  @Override
  public void onJsonReceived(final JSONArray array)
    {
    fragment.statusLabel.post(new RemoveStatusAppender(this, array));
    }
  }
