/*
 * Handles a tap on the buy-now control of the model fragment. It reads the buy-now URL from the
 * settings, records an analytics event for it, and hands the URL to any app that can view it. When
 * no URL is set, it shows a short error toast instead.
 */
package com.obberex.diplomat.controllerregistration;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.api.DirectorApi;
import com.obberex.diplomat.category.TileType;

class BuyNowClickListener implements View.OnClickListener
{
    final ControllerModelFragment registrationFragment;

    BuyNowClickListener(ControllerModelFragment registrationFragment)
    {
        this.registrationFragment = registrationFragment;
    }

    @Override
    public void onClick(View v)
    {
        String buyNow = DirectorApi.getSetting(TileType.buynow);

        // A null setting means no URL is configured, so no intent is sent and only the toast
        // appears.
        if (buyNow != null)
        {
            DiplomatApplication.getInstance().trackButtonPress(R.string.analytics_cat_misc, registrationFragment.getString(R.string.analytics_url_load) + buyNow);

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(buyNow));
            registrationFragment.getActivity().startActivity(i);
        }
        else
        {
            Toast.makeText(registrationFragment.getActivity().getApplication(), registrationFragment.getResources().getString(R.string.error_url_not_available), Toast.LENGTH_SHORT).show();
        }
    }
}
