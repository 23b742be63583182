/*
 * Shows a two-step text screen before controller registration and drives the host activity's
 * shared left, right and help buttons. stepIndex, either 0 or 1, selects one entry from each
 * parallel resource array. updateStepViews applies those entries, and the step listeners change
 * stepIndex and call it again. Step 0 shows Cancel and Next with help visible; step 1 shows Back
 * and a buy-a-hub button with help hidden.
 */
package com.obberex.diplomat.controllerregistration;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.activities.ControllerRegistrationActivity;

public class ControllerRegistrationStepsFragment extends Fragment
{
    /**
     * Each of these arrays holds one entry per step, so all must keep the same length and
     * stepIndex must stay within it.
     */
    private int[] headlines = {R.string.controller_registration_nextstep, R.string.controller_registration_info};

    private int[] leftButtonBackgrounds = {R.drawable.selector_button_action_inverse, R.drawable.selector_button_action_inverse};

    private int[] rightButtonBackgrounds = {R.drawable.selector_button_action, R.drawable.selector_button_action};

    private int[] leftButtonLabels = {R.string.cancel, R.string.button_back};
    private int[] rightButtonLabels = {R.string.button_next, R.string.label_buy_a_hub};

    int stepIndex;
    private TextView headline;

    final void updateStepViews()
    {
        headline.setText(headlines[stepIndex]);
        ((ControllerRegistrationActivity) (getActivity())).leftButton.setText(leftButtonLabels[stepIndex]);
        ((ControllerRegistrationActivity) (getActivity())).leftButton.setBackgroundResource(leftButtonBackgrounds[stepIndex]);
        ((ControllerRegistrationActivity) (getActivity())).rightButton.setText(rightButtonLabels[stepIndex]);
        ((ControllerRegistrationActivity) (getActivity())).rightButton.setBackgroundResource(rightButtonBackgrounds[stepIndex]);

        if (stepIndex == 0)
        {
            ((ControllerRegistrationActivity) (getActivity())).helpButton.setClickable(true);
            ((ControllerRegistrationActivity) (getActivity())).helpButton.setVisibility(View.VISIBLE);
        }
        else
        {
            ((ControllerRegistrationActivity) (getActivity())).helpButton.setClickable(false);
            ((ControllerRegistrationActivity) (getActivity())).helpButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.content_registercontroller_text, null, false);

        // The step resets to 0 whenever the view is built, since onSaveInstanceState keeps only
        // the base state.
        stepIndex = 0;

        headline = (TextView) v.findViewById(R.id.label_registercontroller_headline);
        // The headline must be found before updateStepViews runs, because that method writes to
        // it. The activity's buttons then get listeners bound to this fragment, replacing any
        // listeners set earlier.
        updateStepViews();

        ((ControllerRegistrationActivity) getActivity()).leftButton.setOnClickListener(new StepBackClickListener(this));

        ((ControllerRegistrationActivity) getActivity()).rightButton.setOnClickListener(new StepNextClickListener(this));

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    public void nextStep()
    {
        stepIndex = 1;
        updateStepViews();
    }
}
