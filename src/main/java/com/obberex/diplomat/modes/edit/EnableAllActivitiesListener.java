/*
 * Applies the enable-all checkbox's new state to every activity in the adapter and logs an
 * enable-all or disable-all analytics event.
 */
package com.obberex.diplomat.modes.edit;

import android.view.View;

import com.legrand.intuity.R;

class EnableAllActivitiesListener implements View.OnClickListener
{
   final ModeActivitiesFragment host;

   EnableAllActivitiesListener(ModeActivitiesFragment host)
   {
      this.host = host;
   }

   @Override
   public void onClick (View v)
   {
      // A CheckBox toggles itself before its click listener runs, so isChecked already gives the
      // state the user just chose.
      if (host.enableAllBox.isChecked())
      {
         host.adapter.selectAll(true);
         host.getApp().trackButtonPress(R.string.analytics_cat_modes, host.getString(R.string.analytics_mode_activities_enable_all));
      }
      else
      {
         host.adapter.selectAll(false);
         host.getApp().trackButtonPress(R.string.analytics_cat_modes, host.getString(R.string.analytics_mode_activities_disable_all));
      }
   }
}
