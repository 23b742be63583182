/*
 * Opens the first-time setup guide page in an external viewer after tracking the load. It builds
 * the URL the same way as the FAQ listener but with a different docs path.
 */
package com.obberex.diplomat.screens;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.AppVersion;

class HelpGuideClickListener implements android.view.View.OnClickListener {
    HelpGuideClickListener(HelpFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    final HelpFragment fragment;
    final String url;

    @Override
    public void onClick(View v) {
        // url must be at least four characters long, or substring throws; a 25-character url keeps
        // characters 0 to 20.
        String brandId = "YOUR_MARKETING_BRAND_ID";
        // Drops the last four characters of the server URL before appending the docs path
        String guideUrl = String.format("%s/u/docs/help/first-time-setup-guide?marketingBrand=%s&version=%s",
                    url.substring(0, url.length() - 4),
                    brandId,
                    AppVersion.getVersionString());

            // Tracking happens before the viewer starts, so the press is recorded even if no
            // activity can open the link.
            fragment.getApp().trackButtonPress(R.string.analytics_cat_misc, fragment.getString(R.string.analytics_url_load) + guideUrl);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(guideUrl));
            fragment.startActivity(intent);
    }
}
