/*
 * Opens ModeDeviceSelectFragment for the host's mode, titled with the mode's name. It is added
 * over the content frame and recorded in the back stack under its TAG, so back returns to the
 * devices screen.
 */
package com.obberex.diplomat.modes.edit;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.legrand.intuity.R;

class OpenDevicesListener implements View.OnClickListener
{
   final ModeDevicesFragment host;

   OpenDevicesListener (ModeDevicesFragment host)
   {
      this.host = host;
   }

   @Override
   public void onClick (View v)
   {
      host.getApp().trackButtonPress(R.string.analytics_cat_modes, host.getString(R.string.analytics_mode_devices_config_edit));

      // The new fragment receives only the id and looks the mode up itself in onCreate.
      ModeDeviceSelectFragment f = ModeDeviceSelectFragment.newInstance(host.modeId);
      f.setTitle(host.mode.getName());

      // Open the fragment in a new screen
      FragmentTransaction transaction =
                host.fragmentManager.beginTransaction();
      transaction.add(R.id.frame_content, f, ModeDeviceSelectFragment.TAG)
            .addToBackStack(ModeDeviceSelectFragment.TAG);
      transaction.commit();
      // Executing pending transactions at once makes the new fragment attach before this click
      // returns.
      host.fragmentManager.executePendingTransactions();
   }
}
