/*
 * Button handler that reports the grab-settings press to analytics, then has the
 * DefineSettingsFragment reload its lists from the controller's live device and thermostat states.
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;

import com.legrand.intuity.R;

class GrabSettingsClickListener implements View.OnClickListener
{
  final DefineSettingsFragment fragment;
  
  GrabSettingsClickListener(DefineSettingsFragment dsf)
  {
    fragment=dsf;
  }
  
  @Override
  public void onClick(View v)
  {
    fragment.getApp().trackButtonPressById(R.string.analytics_cat_activities, R.string.analytics_press_activitycreate_grabsettings);
    fragment.grabSettings();
  }
}
