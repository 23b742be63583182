package com.obberex.diplomat.controllerregistration;

import android.support.v4.app.Fragment;
import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.activities.ControllerRegistrationActivity;
import com.obberex.diplomat.category.HubModel;

/**
 * Opens the instruction screen for the tapped model; the view tag must be a ModelItemHolder whose
 * name exactly matches a HubModel constant, or valueOf throws.
 */
final class ControllerSelectListener implements View.OnClickListener
{
    @Override
    public void onClick(View view)
    {
        ControllerRegistrationActivity activity = (ControllerRegistrationActivity) ControllerModelFragment.hostActivity;

        // hostActivity is static and may be null, and then the tap does nothing.
        if (activity != null)
        {
            activity.rightButton.setBackgroundResource(R.drawable.selector_button_action);
            activity.rightButton.setTextColor(DiplomatApplication.getInstance().getResources().getColorStateList(R.color.button_text_light));

            Fragment instructionFragment = ControllerInstructionFragment.newInstance(HubModel.valueOf(((ControllerModelFragment.ModelItemHolder) view.getTag()).getName()), 0);

            activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_controllerregistration_content, instructionFragment).commit();
        }
    }
}
