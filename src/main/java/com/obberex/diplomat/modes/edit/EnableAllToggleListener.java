/*
 * Clicking the enable-all row flips the host's allSelected flag, shows the new value on the
 * checkbox and applies it to every device in the adapter.
 */
package com.obberex.diplomat.modes.edit;

import android.view.View;

class EnableAllToggleListener implements View.OnClickListener
{
   final ModeDeviceSelectFragment host;

   EnableAllToggleListener(ModeDeviceSelectFragment host)
   {
      this.host = host;
   }

   @Override
   public void onClick (View v)
   {
      host.allSelected = !host.allSelected;
      host.enableAllBox.setChecked(host.allSelected);
      host.setAllSelected(host.allSelected);
   }
}
