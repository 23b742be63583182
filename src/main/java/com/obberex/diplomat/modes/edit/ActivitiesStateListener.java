/*
 * Receives the activity adapter's all-selected state and stores it in the host's allChecked flag,
 * then mirrors it onto the enable-all box once both the box and the adapter exist.
 */
package com.obberex.diplomat.modes.edit;

import com.obberex.diplomat.callbacks2.Activatable;

class ActivitiesStateListener implements Activatable
{
   final ModeActivitiesFragment host;

   ActivitiesStateListener(ModeActivitiesFragment host)
   {
      this.host = host;
   }

   @Override
   public void setActive (boolean active)
   {
      // The flag is stored even before the view exists, so isActive can still report it later.
      host.allChecked = active;

      // Set is-active for the enable-all checkBox
      if (host.enableAllBox != null && host.adapter != null)
      {
         host.enableAllBox.setChecked(host.allChecked);
      }
   }

   @Override
   public boolean isActive ()
   {
      return host.allChecked;
   }
}
