/*
 * Button handler that reports the test press to analytics. For each selected device it builds a
 * controller with remote scope through the fragment's DeviceViewFactory and calls
 * requestInitialState on it. Objects for which no controller is built are skipped.
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.models.ObberexJsonObject;

class TestSettingsClickListener implements View.OnClickListener
{
  final DefineSettingsFragment fragment;
  
  TestSettingsClickListener(DefineSettingsFragment dsf)
  {
    fragment=dsf;
  }
  
  @Override
  public void onClick(View v)
  {
    fragment.getApp().trackButtonPressById(R.string.analytics_cat_activities, R.string.analytics_press_activitycreate_testsettings);
    for (ObberexJsonObject s:fragment.selectedDevices){
      BaseDevice d=fragment.getViewManager().createController(s, ConnectionScope.REMOTE);
      if(d != null)d.requestInitialState();
    }
  }
}
