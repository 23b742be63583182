/*
 * Opens a DefineSettingsFragment for the configure fragment's activity model and its current scene
 * members. It passes this fragment's tag as the pop-back target and false for showModes, so the
 * screen is not styled as a wizard step.
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;

import com.legrand.intuity.R;

class DefineSettingsClickListener implements View.OnClickListener
{
  final ConfigureActivityFragment fragment;
  
  DefineSettingsClickListener(ConfigureActivityFragment caf)
  {
    fragment=caf;
  }
  
  @Override
  public void onClick(View v)
  {
    DefineSettingsFragment dsf=new DefineSettingsFragment(fragment.activity,fragment.activity.getSceneMembers(),fragment.getTag(),false);
    fragment.showChildFragment(dsf, fragment.getResources().getString(R.string.fragment_title_define_settings),null);
  }
}
