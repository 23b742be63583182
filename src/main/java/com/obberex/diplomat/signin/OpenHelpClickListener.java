/*
 * Builds a help-guide link from the session's pod URL plus a fixed marketing brand value, and
 * opens it with an ACTION_VIEW intent so an external app handles it.
 */
package com.obberex.diplomat.signin;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obberex.diplomat.DiplomatApplication;

/**
 * Click handler that fires an intent off for loading a brand-specific help guide in an external browser.
 *
 */
class OpenHelpClickListener implements View.OnClickListener
{

    final CognitoSignInFragment fragment;


    OpenHelpClickListener(final CognitoSignInFragment fragment)
    {
        this.fragment = fragment;
    }


    @Override public void onClick(final View view)
    {
        final String podUrl = DiplomatApplication.getInstance().getSession().getStore().getPodUrl();
        final String hostUrl = podUrl.substring(0, podUrl.length() - 4);

        final String helpLink = String
            .format("%s/u/docs/help/tour-android?marketingBrand=%s", hostUrl,
                    "9ad6993e-4a8c-4918-a3df-eaddba09e832");

        Intent webViewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(helpLink));
        fragment.startActivity(webViewIntent);
    }

}
