/*
 * Leaves the registration form for the instruction screen's check step, keeping the same
 * manufacturer.
 */
package com.obberex.diplomat.controllerregistration;

import android.view.View;

import com.legrand.intuity.R;

/**
 * Listener to move the user back to the second controller instruction step
 */
class RegistrationToInstructionListener implements View.OnClickListener {
    final ControllerRegistrationFragment fragment;

    RegistrationToInstructionListener(ControllerRegistrationFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The new instruction fragment's onCreateView replaces the host buttons' Save listener and
        // text with its own back and next handlers for step 1.
        fragment.getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_controllerregistration_content,
                        ControllerInstructionFragment.newInstance(fragment.manufacturer, 1),
                        "zRCIF")
                .commit();
    }
}
