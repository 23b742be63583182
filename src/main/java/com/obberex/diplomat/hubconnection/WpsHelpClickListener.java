/*
 * Middle button of the WPS screen. It builds the WiFi help URL with the #thehub fragment from the
 * stored pod URL, records an analytics press with that URL, and opens it with an ACTION_VIEW
 * intent.
 */
package com.obberex.diplomat.hubconnection;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.AppVersion;

/**
 * Middle button of the WPS screen: opens the WiFi help page in a browser.
 */
class WpsHelpClickListener implements View.OnClickListener {

    final WpsConnectFragment fragment;

    WpsHelpClickListener(WpsConnectFragment fragment) {

        this.fragment = fragment;
    }

    public void onClick(View v) {

        String url = fragment.getApp().getSession().getStore().getPodUrl();
        // The last four characters of the pod URL are dropped first, so a URL shorter than four
        // characters makes substring throw.
        url = String.format("%s/u/docs/help/wifi?marketingBrand=%s&version=%s#thehub", url.substring(0, url.length() - 4),
                            "YOUR_MARKETING_BRAND_ID",
                            AppVersion.getVersionString());
        fragment.getApp().trackButtonPress(R.string.analytics_cat_misc,
                                      fragment.getString(R.string.analytics_url_load) + url);

        Intent callIntent = new Intent(Intent.ACTION_VIEW);
        callIntent.setData(Uri.parse(url));
        // startActivity throws ActivityNotFoundException if no app can handle the view intent.
        fragment.startActivity(callIntent);
    }
}
