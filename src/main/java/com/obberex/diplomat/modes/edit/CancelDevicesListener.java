/*
 * Handles the device-selection screen's cancel button. It records the press for analytics, then
 * leaves through the activity's back handling without saving any selection.
 */
package com.obberex.diplomat.modes.edit;

import android.view.View;

import com.legrand.intuity.R;

class CancelDevicesListener implements View.OnClickListener
{
   final ModeDeviceSelectFragment host;

   CancelDevicesListener(ModeDeviceSelectFragment host)
   {
      this.host = host;
   }

   @Override
   public void onClick (View v)
   {
      host.getApp().trackButtonPress(R.string.analytics_cat_modes, host.getString(R.string.analytics_mode_devices_select_cancel));

      host.getActivity().onBackPressed();
   }
}
