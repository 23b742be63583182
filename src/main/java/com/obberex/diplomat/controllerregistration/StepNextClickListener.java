/*
 * Next button of the steps screen. At step 0 it swaps the content frame to a new
 * ControllerModelFragment. At any other step it opens the buy-now URL from the settings, as
 * BuyNowClickListener does, or shows an error toast when none is set.
 */
package com.obberex.diplomat.controllerregistration;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.api.DirectorApi;
import com.obberex.diplomat.category.TileType;

class StepNextClickListener implements View.OnClickListener
{
    final ControllerRegistrationStepsFragment fragment;

    StepNextClickListener(ControllerRegistrationStepsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // Any step other than 0 is treated as the buy-a-hub step, matching the right-button label
        // set for step 1.
        if (fragment.stepIndex == 0)
        {
            FragmentManager fragMgr = fragment.getActivity().getSupportFragmentManager();

            FragmentTransaction trans = fragMgr.beginTransaction();
            Fragment newFrag = new ControllerModelFragment();
            // replace removes the steps fragment currently in the frame; no back stack entry is
            // added here.
            trans.replace(R.id.frame_controllerregistration_content, newFrag);
            trans.commit();
        }
        else
        {
            String buyNow = DirectorApi.getSetting(TileType.buynow);

            if (buyNow != null)
            {
                DiplomatApplication.getInstance().trackButtonPress(R.string.analytics_cat_misc, fragment.getString(R.string.analytics_url_load) + buyNow);

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(buyNow));
                fragment.getActivity().startActivity(i);
            }
            else
            {
                Toast.makeText(fragment.getActivity().getApplication(), fragment.getResources().getString(R.string.error_url_not_available), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
