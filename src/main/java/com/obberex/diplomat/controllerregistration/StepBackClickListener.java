/*
 * Back button of the steps screen. At step 0 it leaves through the activity's back press;
 * otherwise it moves back one step and refreshes the labels and buttons.
 */
package com.obberex.diplomat.controllerregistration;

import android.view.View;

import com.obberex.diplomat.activities.ControllerRegistrationActivity;

class StepBackClickListener implements View.OnClickListener
{
    final ControllerRegistrationStepsFragment fragment;

    StepBackClickListener(ControllerRegistrationStepsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        if (fragment.stepIndex == 0)
        {
            ((ControllerRegistrationActivity) (fragment.getActivity())).onBackPressed();
        }
        else
        {
            // Only reached when stepIndex is above 0, so it never goes negative.
            fragment.stepIndex--;
            fragment.updateStepViews();
        }
    }
}
