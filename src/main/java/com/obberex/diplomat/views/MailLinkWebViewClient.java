/*
 * Web view client that opens mailto links through a chooser for a send-to intent and loads every
 * other URL in the same web view.
 */
package com.obberex.diplomat.views;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MailLinkWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String s) {
            // Only URLs whose scheme is "mailto" match.
            if ("mailto".equalsIgnoreCase(Uri.parse(s).getScheme())) {
                // ACTION_SENDTO carries the mailto URI as its data, so the mail app receives the
                // address from the link.
                Intent sendEmailIntent = new Intent(Intent.ACTION_SENDTO);
                sendEmailIntent.setData(Uri.parse(s));
                if (view != null && view.getContext() != null) {
                    view.getContext().startActivity(Intent.createChooser(sendEmailIntent, "Send mail..."));
                }
            } else{
                view.loadUrl(s);
            }
            // Returns true in both branches, so the web view never loads the URL on its own; other
            // links load only through the explicit loadUrl.
            return true;

        }

}
