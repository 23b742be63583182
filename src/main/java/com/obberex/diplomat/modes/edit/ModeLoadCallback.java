/*
 * Receives the result of the mode-details load that BaseModeEditFragment starts. On success it
 * merges the first JSON object of the response into the mode held by the controller's ModeManager,
 * points the host at that mode and calls populateList. On failure it shows an alert naming the
 * mode. The progress dialog is hidden on every path, including malformed results.
 */
package com.obberex.diplomat.modes.edit;

import org.json.JSONArray;
import org.json.JSONObject;

import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.sync.ModeManager;
import lib.zonoff.diplomat.accessories.AppUtils;

/**
 * Simple callback that pre-populates a mode object held in memory once it
 * is fetched.
 */
class ModeLoadCallback implements MultiListener
{
   final BaseModeEditFragment host;

   ModeLoadCallback(BaseModeEditFragment host)
   {
      this.host = host;
   }

   @Override
   public void onStart (Object... values)
   {

   }

   @Override
   public void onStop (Object... values)
   {
      host.getApp().getUiFlowController().hideProgressDialog();

      // When status values are missing the call ends silently after the dialog is hidden, with no
      // alert.
      if (values == null || values[0] == null || values[1] == null)
      {
         return;
      }

      // Values are read as (success flag, status code, JSONArray), and success needs true with
      // code 0.
      if ((Boolean) values[0] && (Integer) values[1] == 0)
      {
         JSONArray resp = (JSONArray) values[2];

         if (resp != null)
         {
            JSONObject obj = resp.optJSONObject(0);

            if (obj != null)
            {
               ModeManager modeManager = host.getApp().getSession().getCurrentController().getModeManager();

               // Merging into the manager's instance and then re-reading it leaves host.mode and
               // the ModeManager sharing one object.
               modeManager.getMode(host.modeId).mergeFrom(obj);

               host.mode = modeManager.getMode(host.modeId);

               host.populateList();
            }
         }
      }
      else
      {
         // Inform the user that the operation failed
         AppUtils.showAlert(host.getActivity(), "Couldn't open " + host.mode.getName() + " Mode",
                   "We weren't able to prepare " + host.mode.getName() +
                             " Mode for you to edit it. Please try again.");
      }
   }

   @Override
   public void onUpdate (Object... values)
   {
      // onUpdate always counts as a failed load.
      host.getApp().getUiFlowController().hideProgressDialog();

      // Inform the user that the operation failed
      AppUtils.showAlert(host.getActivity(), "Couldn't open " + host.mode.getName() + " Mode",
                "We weren't able to prepare " + host.mode.getName() +
                          " Mode for you to edit it. Please try again.");
   }
}
