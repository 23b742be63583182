/*
 * Writes the devices edited in a DefineSettingsFragment back into its model's scene members, then
 * leaves the screen through popBackStackOrExit. It does anything only when model.isChanged() is
 * true.
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;

import com.obberex.diplomat.category.SettingCategory;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.DeviceSetting;
import com.obberex.diplomat.models.Thermostat;
import com.obberex.diplomat.models.ObberexJsonObject;

class ApplySettingsClickListener implements View.OnClickListener
{
  final DefineSettingsFragment fragment;
  
  ApplySettingsClickListener(DefineSettingsFragment dsf)
  {
    fragment=dsf;
  }
  
  @Override
  public void onClick(View v)
  {
    if (fragment.model.isChanged())
    {
      // Loops over an array copy so that removeSceneMember can change the member collection during
      // the loop. Only ZWAVE and DEVICESTATEDOC members are removed, so members of other setting
      // types stay and the rebuilt settings are added after them.
      for (DeviceSetting ds:fragment.model.getSceneMembers().toArray(new DeviceSetting[fragment.model.getSceneMembers().size()]))
        if (ds.getSettingType()==SettingCategory.ZWAVE.ordinal() || ds.getSettingType()==SettingCategory.DEVICESTATEDOC.ordinal())
          fragment.model.removeSceneMember(ds);
      // Devices become settings through toSettings and thermostats through buildZwaveSetting; any
      // other object type is skipped.
      for (ObberexJsonObject zjo:fragment.selectedDevices){
        if (zjo instanceof Device){
          Device d=(Device)zjo;
          fragment.model.addSceneMember(d.toSettings());
        }else if (zjo instanceof Thermostat){
          Thermostat t=(Thermostat)zjo;
          fragment.model.addSceneMember(t.buildZwaveSetting());
        }
      }
      fragment.popBackStackOrExit(fragment.getActivity());
    }
  }
}
