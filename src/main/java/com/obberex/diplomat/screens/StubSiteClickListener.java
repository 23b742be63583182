/*
 * Opens the help link URL from string resources in an external viewer through an ACTION_VIEW
 * intent. Before that, it records the press for analytics with the URL appended to the load label.
 */
package com.obberex.diplomat.screens;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.legrand.intuity.R;

class StubSiteClickListener implements View.OnClickListener {

    private final StubInfoFragment fragment;

    StubSiteClickListener(final StubInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        final String url = fragment.getResources().getString(R.string.help_link_url);
        fragment.getApp().trackButtonPress(R.string.analytics_cat_misc, fragment.getString(R.string.analytics_url_load) + url);
        final Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        fragment.startActivity(i);
    }

}
