/*
 * Clickable span over the Terms words of the registration disclaimer that opens the EULA in a
 * dialog. A click inflates a WebView, attaches the fragment's EulaWebViewClient, loads the EULA
 * address built from the session's pod URL, the fixed marketing-brand id and the app version, and
 * shows a non-cancelable dialog closed only by its Done button.
 */
package com.obberex.diplomat.signin;

import android.app.AlertDialog;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;

import com.legrand.intuity.R;
import com.obberex.diplomat.AppVersion;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.security.DiplomatLog;

class TermsClickableSpan extends ClickableSpan
{
    final RegistrationFragment fragment;
    TermsClickableSpan(RegistrationFragment fragment) { this.fragment = fragment; }

    // Make it so the Terms link opens a dialog with the EULA
    @Override
    public void onClick(View widget)
    {
        // Build the dialog to display the EULA
        AlertDialog.Builder eulaDialogBuilder = new AlertDialog.Builder(fragment.getActivity());

        // Display the EULA
        View eulaView = View.inflate(fragment.getActivity(), R.layout.dialog_legalities, null);

        WebView eulaWebView = (WebView)eulaView.findViewById(R.id.webview_legalities_web);
        // Created through the fragment instance because EulaWebViewClient is an inner class that
        // uses the fragment's activity.
        eulaWebView.setWebViewClient(fragment.new EulaWebViewClient());

        // Base URL without its last four characters
        String url = ((DiplomatApplication)fragment.getActivity().getApplication()).getSession().getStore().getPodUrl();
        // The pod URL must hold at least four characters, else substring throws
        // StringIndexOutOfBoundsException.
        url = url.substring(0, url.length() - 4);

        String versionedUrl = String.format("%s/u/docs/eula?marketingBrand=%s&version=%s", url, "9ad6993e-4a8c-4918-a3df-eaddba09e832", AppVersion.getVersionString());
        DiplomatLog.logDebug("Diplo/JRF/EULA", "eula url: " + versionedUrl);
        eulaWebView.loadUrl(versionedUrl);

        eulaDialogBuilder.setTitle("Terms of Service")
                .setView(eulaView)
                .setCancelable(false)
                .setPositiveButton("Done", new DismissDialogListener(this))
                .create()
                .show();
    }
}
