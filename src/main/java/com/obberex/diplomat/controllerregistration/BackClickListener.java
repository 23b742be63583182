package com.obberex.diplomat.controllerregistration;

import android.view.View;

import com.obberex.diplomat.activities.ControllerRegistrationActivity;

/**
 * React to the pressing of the "back" button if we are in the second position (0 yields cancel)
 */
class BackClickListener implements View.OnClickListener {

    /**
     * Steps back through the instructions. At step 0 it leaves through the activity's back
     * handling.
     */
    final ControllerInstructionFragment fragment;

    BackClickListener(ControllerInstructionFragment fragment){
        this.fragment = fragment;
    }

    /**
     * The host calls this when the button is pressed
     * @param v - the view that was interacted with
     */
    @Override
    public void onClick(View v) {
        // At step 0 this screen is left. At step 1 it returns to 0 in place, without a fragment
        // transaction.
        if( fragment.step == 0 ) {
            (( ControllerRegistrationActivity )fragment.getActivity()).onBackPressed();
        } else {
            // Valid only because step is 1 here: 1 becomes 0.
            fragment.step -= 1;
            fragment.refreshStep();
        }
    }

}
