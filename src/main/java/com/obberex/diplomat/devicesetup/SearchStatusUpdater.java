/*
 * Writes one search status into the search screen's label on the UI thread, using the first
 * element of the posted array.
 */
package com.obberex.diplomat.devicesetup;

import org.json.JSONArray;
import org.json.JSONObject;

import com.obberex.diplomat.security.DiplomatLog;

class SearchStatusUpdater implements Runnable
  { 
  
  final DeviceSearchStatusListener listener;
  final JSONArray array;

  SearchStatusUpdater(DeviceSearchStatusListener listener, JSONArray array)
    {
    this.listener = listener;
    this.array = array;
    }
  
  
  @Override
  public void run()
    {
    JSONObject json = array.optJSONObject(0);
    // A null or non-object first element is skipped.
    if (json != null)
      {
      // Append it, but append only if we have something meaningful
      Integer statusValue = json.optInt("statusValue");
      // optInt gives 0 when statusValue is missing, and a status of 0 is never shown.
      if (statusValue != 0)
        {
        listener.fragment.statusLabel.append(json.optString("statusString"));
        listener.fragment.statusLabel.append("\n"); 
          // A status of 2 also greys out and disables the cancel button.
          if(statusValue == 2)
             {
            DiplomatLog.logDebug("/DSF/SML/", "statusValue: "+statusValue );
            listener.fragment.setViewEnabled(listener.fragment.cancelButton, false);
             }
        }
      }
    }
  }
