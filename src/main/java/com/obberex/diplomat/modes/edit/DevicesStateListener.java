/*
 * Receives the device adapter's all-selected state into the host's allSelected flag. When both the
 * enable-all box and the device adapter exist, it also mirrors that state onto the box.
 */
package com.obberex.diplomat.modes.edit;

import com.obberex.diplomat.callbacks2.Activatable;

class DevicesStateListener implements Activatable
{
   final ModeDeviceSelectFragment host;

   DevicesStateListener(ModeDeviceSelectFragment host)
   {
      this.host = host;
   }

   @Override
   public void setActive (boolean active)
   {
      // The enable-all box is only created when the device list is non-empty, so it can be null
      // here.
      host.allSelected = active;

      // Set is-active for the enable-all checkBox
      if (host.enableAllBox != null && host.deviceAdapter != null)
      {
         host.enableAllBox.setChecked(host.allSelected);
      }
   }

   @Override
   public boolean isActive ()
   {
      return host.allSelected;
   }
}
