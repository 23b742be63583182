/*
 * Handles the result of saving a mode's device list for ModeDevicesFragment. On success it goes
 * back; otherwise it alerts the user and restores the previous scene members.
 */
package com.obberex.diplomat.modes.edit;

import com.legrand.intuity.R;
import com.obberex.diplomat.callbacks2.MultiListener;
import lib.zonoff.diplomat.accessories.AppUtils;

class ModeDevicesSaveCallback implements MultiListener
{
   final ModeDevicesFragment host;

   ModeDevicesSaveCallback(ModeDevicesFragment host)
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
      // Success needs a true first value and a zero second value: (true, 0) goes back, while
      // (true, 3) or (false, 0) shows the error.
      if ((Boolean)values[0] && (Integer)values[1] == 0)
      {
         host.activity.onBackPressed();
      }
      else
      {
         AppUtils.showAlert(host.activity, "Couldn't save changes to the Mode",
                   host.activity.getString(R.string.error_saving_modes));

         // Restore the old list of adjusted devices
         if (host.devicesToAdjust != null)
         {
            // SaveModeListener captured devicesToAdjust before the save, so this re-adds the
            // members held before the change and reloads the list.
            host.mode.addSceneMembers(host.devicesToAdjust);
            host.reloadDevices();
         }
      }
   }

   @Override
   public void onUpdate (Object... values)
   {
      // onUpdate is treated as a failure but only alerts, with no restore.
      AppUtils.showAlert(host.activity, "Couldn't save changes to the Mode",
                host.activity.getString(R.string.error_saving_modes));
   }
}
