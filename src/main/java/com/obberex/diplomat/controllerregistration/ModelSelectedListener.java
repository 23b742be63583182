package com.obberex.diplomat.controllerregistration;

import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.category.HubModel;

/**
 * Move on to the instructions for the HA7000 controller once the model is chosen
 */
class ModelSelectedListener implements View.OnClickListener {
    /**
     * Opens the instructions for a fixed hub model at the connect step.
     */
    final ControllerModelFragment fragment;

    ModelSelectedListener(ControllerModelFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // move to the instruction screen
        ControllerInstructionFragment instructionFragment = ControllerInstructionFragment.newInstance(HubModel.valueOf("HA7000"), 0);

        // A replace with no back stack entry, so back leaves the activity instead of returning to
        // the grid.
        fragment.getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_controllerregistration_content, instructionFragment)
                .commit();

    }
}
