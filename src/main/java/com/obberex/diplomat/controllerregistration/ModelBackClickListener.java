/*
 * Back button listener for the model step; a tap behaves like a system back press on the
 * registration activity. The stored fragment is kept but never read here.
 */
package com.obberex.diplomat.controllerregistration;

import android.view.View;

import com.obberex.diplomat.activities.ControllerRegistrationActivity;

class ModelBackClickListener implements View.OnClickListener
{
    final ControllerModelFragment registrationFragment;
    final ControllerRegistrationActivity activity;

    ModelBackClickListener(ControllerModelFragment registrationFragment, ControllerRegistrationActivity activity)
    {
        this.registrationFragment = registrationFragment;
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.onBackPressed();
    }
}
