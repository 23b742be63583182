/*
 * Button handler that reports the revert-settings press to analytics, then has the
 * DefineSettingsFragment restore its working list from the copies taken when the devices were
 * loaded.
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;

import com.legrand.intuity.R;

class RevertSettingsClickListener implements View.OnClickListener
{
  final DefineSettingsFragment fragment;
  
  RevertSettingsClickListener(DefineSettingsFragment dsf)
  {
    fragment=dsf;
  }
  
  @Override
  public void onClick(View v)
  {
    fragment.getApp().trackButtonPressById(R.string.analytics_cat_activities, R.string.analytics_press_activitycreate_revertsettings);
    fragment.revertSettings();
  }
}
