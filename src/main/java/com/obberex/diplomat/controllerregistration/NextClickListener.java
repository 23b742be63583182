package com.obberex.diplomat.controllerregistration;

import android.view.View;

import com.legrand.intuity.R;

/**
 * React to the pressing of the "next" button
 */
class NextClickListener implements View.OnClickListener {

    /**
     * At step 0 it advances in place. From step 1 it swaps in the registration form.
     */
    final ControllerInstructionFragment fragment;

    NextClickListener(ControllerInstructionFragment fragment){
        this.fragment = fragment;
    }

    /**
     * The host calls this when the button is pressed
     *
     * @param v - view that was tapped
     */
    @Override
    public void onClick(View v) {
        // At step 0 this moves to step 1. From step 1 it opens the registration form for the same
        // manufacturer.
        if( fragment.step == 0 ) {
            fragment.step += 1;
            fragment.refreshStep();
        }else{
            // The instruction screen is replaced with no back stack entry. The form's left button
            // rebuilds the instructions at step 1.
            fragment.getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_controllerregistration_content,
                            ControllerRegistrationFragment.newInstance(fragment.manufacturer))
                    .commit();
        }
    }
}
