/*
 * Click handler for the all-modes button on ConfigureActivityFragment. It logs the press and
 * reports it to analytics, then builds a ModeChooserFragment for the fragment's activity model and
 * shows it as a child fragment titled "Choose Modes".
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.modes.edit.ModeChooserFragment;
import com.obberex.diplomat.security.DiplomatLog;

class AllModesClickListener implements View.OnClickListener
{
  final ConfigureActivityFragment fragment;
  
  AllModesClickListener(ConfigureActivityFragment caf)
  {
    fragment=caf;
  }
  
  @Override
  public void onClick(View v)
  {
    DiplomatLog.logDebug("Diplo/ConfigureActivityFragment", "in all modes button clicked!");
    fragment.getApp().trackButtonPress(R.string.analytics_cat_modes, fragment.getString(R.string.analytics_press_activityedit_modes_pressed));
    ModeChooserFragment mc=new ModeChooserFragment(fragment.activity);
    fragment.showChildFragment(mc,"Choose Modes",null);
  }
}
