/*
 * Appends the statusString of the status array's first element, plus a newline, to the remove
 * screen's label. Unlike SearchStatusUpdater, it shows every status value.
 */
package com.obberex.diplomat.devicesetup;

import org.json.JSONArray;

class RemoveStatusAppender implements Runnable
  {
  final DeviceRemoveStatusListener listener;
  final JSONArray array;

  RemoveStatusAppender(DeviceRemoveStatusListener listener, JSONArray array)
    {
    this.listener = listener;
    this.array = array;
    }

  @Override
  public void run()
    {
    listener.fragment.statusLabel.append(array.optJSONObject(0).optString("statusString"));
    listener.fragment.statusLabel.append("\n");
    }
  }
