/*
 * Handles the next button of DefineSettingsFragment in the creation wizard. When model.isChanged()
 * is false, it replaces every scene member with settings built from the selected devices and
 * thermostats, then opens the next step. That step is a ModeChooserFragment for non-button
 * triggers, or an ActivityNotificationFragment for button triggers. Both get this fragment's title
 * as parent and its showModes flag.
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.category.TriggerType;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.Thermostat;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.screens.WizardFragment;
import com.obberex.diplomat.modes.edit.ModeChooserFragment;

class SettingsNextClickListener implements View.OnClickListener
{
  final DefineSettingsFragment fragment;
  
  SettingsNextClickListener(DefineSettingsFragment dsf)
  {
    fragment=dsf;
  }
  
  @Override
  public void onClick(View v)
  {
    if (!fragment.model.isChanged()){
      // Clearing every member first means the model ends up with exactly the settings built below.
      // Objects other than Device or Thermostat add nothing.
      fragment.model.clearSceneMembers();
      for (ObberexJsonObject zjo:fragment.selectedDevices){
        if (zjo instanceof Device)
        {
          Device d=(Device)zjo;
          fragment.model.addSceneMember(d.toSettings());
        }else if (zjo instanceof Thermostat)
        {
          Thermostat t=(Thermostat)zjo;
          fragment.model.addSceneMember(t.buildZwaveSetting());
        }
      }
      // Button-triggered activities skip the modes step and go straight to notifications.
      if(fragment.model.getSystemType() != TriggerType.button) {
        ModeChooserFragment mcf=new ModeChooserFragment(fragment.model,fragment.getTitle().toString(),fragment.showModes);
        mcf.setTitle((CharSequence)"Modes");
        String fragTag=mcf.getTitle().toString();
        // Each next step is added over frame_content, with its title as both tag and back-stack
        // name, and runs at once.
        fragment.getActivity().getSupportFragmentManager().beginTransaction()
                              .add(R.id.frame_content, mcf, fragTag)
                              .addToBackStack(fragTag)
                              .commit();
        fragment.getActivity().getSupportFragmentManager().executePendingTransactions();
      } else
      {
        WizardFragment mcf=new ActivityNotificationFragment(fragment.model,fragment.getTitle().toString(),fragment.showModes);
        mcf.setTitle((CharSequence)fragment.getResources().getString(R.string.fragment_title_notifications));
        mcf.setSubtitle(null);
        String fragTag=mcf.getTitle().toString();
        fragment.getActivity().getSupportFragmentManager().beginTransaction()
                              .add(R.id.frame_content, mcf, fragTag)
                              .addToBackStack(fragTag)
                              .commit();
        fragment.getActivity().getSupportFragmentManager().executePendingTransactions();
      }
    }
  }
}
