/*
 * Starts saving an edited activity. If the name is valid, it disables the save view, copies the
 * name field into the model, shows a progress dialog and sends the detailed JSON to editActivity
 * with a SaveResponseCallback. That callback later re-enables the view and hides the dialog.
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;

import com.obberex.diplomat.callbacks.ActivityRequests;

class SaveClickListener implements View.OnClickListener
{
  final ConfigureActivityFragment fragment;
  final View view;
  
  SaveClickListener(ConfigureActivityFragment cf,View v)
  {
    fragment=cf;
    view=v;
  }
  
  @Override
  public void onClick(View v)
  {
    if (fragment.isNameValid())
    {
      // Stays disabled until the callback answers, so a second tap cannot send another save
      // meanwhile.
      view.setEnabled(false);
      fragment.activity.setName(fragment.activityNameView.getText().toString());
      fragment.getApp().getUiFlowController().showProgressDialog("Hang tight…", "Saving your Activity", true, false);
      ActivityRequests.editActivity(fragment.activity.toDetailedJson(), new SaveResponseCallback(this));
    }
  }
}
