/*
 * Handles pushed mode-detail updates by parsing the first JSON object of the array. It merges that
 * object into the host's mode only when the ids match, then repopulates the host's list.
 */
package com.obberex.diplomat.modes.edit;

import org.json.JSONArray;

import com.obberex.diplomat.callbacks2.JsonArrayListener;
import com.obberex.diplomat.models.Routine;

class ModeDataUpdateListener implements JsonArrayListener
{
   final BaseModeEditFragment host;

   ModeDataUpdateListener(BaseModeEditFragment host)
   {
      this.host = host;
   }

   @Override
   public void onJsonReceived (JSONArray array)
   {
      if (array != null && array.optJSONObject(0) != null)
      {
         Routine m = new Routine();
         m.mergeFrom(array.optJSONObject(0));

         // populateList still runs when the ids differ, as long as the first element is an object.
         if (m.getId().equals(host.mode.getId()))
         {
            host.mode.mergeFrom(array.optJSONObject(0));
         }

         host.populateList();
      }
   }
}
