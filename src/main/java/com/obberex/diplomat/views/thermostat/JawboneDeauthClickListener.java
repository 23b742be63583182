package com.obberex.diplomat.views.thermostat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obberex.diplomat.AppVersion;
import com.obberex.diplomat.DiplomatApplication;

/**
 * Opens the Jawbone deauthorization help page of the Dashboard.
 */
class JawboneDeauthClickListener implements View.OnClickListener {

    /**
     * The outer holder
     */
    final FitnessDeviceViewFactory.FitnessDetailView fitnessView;

    /**
     * Create a listener for the given detail view.
     *
     * @param inView            the parent view
     */
    JawboneDeauthClickListener(FitnessDeviceViewFactory.FitnessDetailView inView) { fitnessView = inView; }

    /**
     * Whenever this area is clicked on, jump to the jawbone deauth page in the Dashboard
     */
    @Override
    public void onClick(View v) {
        final String marketingBrand = "YOUR_MARKETING_BRAND_ID";
        String serverUrl = DiplomatApplication.getInstance().getSession().getStore().getPodUrl();
        // The dashboard URL is the server URL without its last four characters
        String dashboardUrl = serverUrl.substring(0, serverUrl.length() - 4);
        // The result has the form
        // dashboard/u/docs/help/jawbone-deauth?marketingBrand=brand&version=appVersion.
        String uri = String.format("%s/u/docs/help/jawbone-deauth?marketingBrand=%s&version=%s",
                dashboardUrl, marketingBrand, AppVersion.getVersionString());

        // ACTION_VIEW hands the URI to whichever activity the system resolves for it, normally a
        // browser.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        // When the factory has no activity, the click does nothing.
        if(fitnessView.getFactory().getActivity() != null) {
            fitnessView.getFactory().getActivity().startActivity(intent);
        }
    }
}
