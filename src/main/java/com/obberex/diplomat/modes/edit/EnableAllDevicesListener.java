/*
 * Applies the enable-all checkbox's new state to every device through the host's setAllSelected
 * and logs a select-all or select-none analytics event.
 */
package com.obberex.diplomat.modes.edit;

import android.view.View;

import com.legrand.intuity.R;

class EnableAllDevicesListener implements View.OnClickListener
{
   final ModeDeviceSelectFragment host;

   EnableAllDevicesListener(ModeDeviceSelectFragment host)
   {
      this.host = host;
   }

   @Override
   public void onClick (View v)
   {
      // The checkbox has already toggled when onClick runs, so isChecked is the newly chosen
      // state.
      if (host.enableAllBox.isChecked())
      {
         host.setAllSelected(true);
         host.getApp().trackButtonPress(R.string.analytics_cat_modes, host.getString(R.string.analytics_mode_devices_select_all));
      }
      else
      {
         host.setAllSelected(false);
         host.getApp().trackButtonPress(R.string.analytics_cat_modes, host.getString(R.string.analytics_mode_devices_select_none));
      }
   }
}
