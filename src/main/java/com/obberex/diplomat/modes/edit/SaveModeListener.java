/*
 * Saves ModeDevicesFragment's device list. It remembers the old scene members in devicesToAdjust,
 * converts the host's devices to settings, stores them on the mode and sends the update to
 * host.callback.
 */
package com.obberex.diplomat.modes.edit;

import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.callbacks.ModeRequests;
import com.obberex.diplomat.models.DeviceSetting;

import java.util.List;

class SaveModeListener implements View.OnClickListener
{
   final ModeDevicesFragment host;

   SaveModeListener(ModeDevicesFragment host)
   {
      this.host = host;
   }

   @Override
   public void onClick (View v)
   {
      // Captured before the change so ModeDevicesSaveCallback can re-add these members if the save
      // fails.
      host.devicesToAdjust = host.mode.getSceneMembers();

      List<DeviceSetting> list = host.toDeviceModels(host.devices);

      host.getApp().getUiFlowController().showProgressDialog("Hang tight\u2026", "Saving changes to "+
                host.mode.getName() + " Mode", true, false);

      // Save changes to the back-end
      host.mode.setSceneMembers(list);
      // The same converted list is both stored on the mode and sent, so the two match when the
      // request goes out.
      ModeRequests.updateActivity(host.mode, host.mode.getActivities(),
                list, host.mode.getTriggers(), host.callback);

      host.getApp().trackButtonPress(R.string.analytics_cat_modes, host.getString(R.string.analytics_mode_devices_config_save));
   }
}
