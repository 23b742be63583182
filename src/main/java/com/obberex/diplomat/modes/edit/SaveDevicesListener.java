/*
 * Saves the device selection by copying the adapter's selected devices into the mode's scene
 * members. It then shows a progress dialog, sends the update with the mode's activities and
 * triggers, and goes back at once.
 */
package com.obberex.diplomat.modes.edit;

import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.callbacks.ModeRequests;
import com.obberex.diplomat.models.DeviceSetting;

import java.util.LinkedList;

class SaveDevicesListener implements View.OnClickListener
{
   final ModeDeviceSelectFragment host;

   SaveDevicesListener(ModeDeviceSelectFragment host)
   {
      this.host = host;
   }

   @Override
   public void onClick (View v)
   {
      host.getApp().trackButtonPress(R.string.analytics_cat_modes, host.getString(R.string.analytics_mode_devices_select_save));

      LinkedList<DeviceSetting> list = host.deviceAdapter.getSelectedDevices();

      // The mode is changed before the request, so the in-memory mode holds the new members even
      // if the save later fails.
      host.mode.setSceneMembers(list);

      host.getApp().getUiFlowController().showProgressDialog("Hang tight\u2026", "Saving changes to "+
                host.mode.getName() + " Mode", true, false);

      ModeRequests.updateActivity(host.mode, host.mode.getActivities(),
                host.mode.getSceneMembers(), host.mode.getTriggers(),
                new SaveModeCallback(host.mainActivity));

      // Navigation happens right away and does not wait for SaveModeCallback.
      host.getActivity().onBackPressed();
   }
}
