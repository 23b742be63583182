/*
 * Closes the navigation drawers and shows the account agreement in a WebView inside a
 * non-cancelable dialog. The agreement URL is built from the session's pod URL and the app
 * version. Links in the page go through the activity's NavWebViewClient, and the Done button is
 * the way out of the dialog.
 */
package com.obberex.diplomat.activities;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import com.legrand.intuity.R;
import com.obberex.diplomat.AppVersion;
import com.obberex.diplomat.security.DiplomatLog;

class ViewLegalitiesClickListener implements View.OnClickListener
{
	final MainActivity activity;
	
	ViewLegalitiesClickListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.getDrawerLayout().closeDrawers();
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
		View view = View.inflate(v.getContext(), R.layout.dialog_legalities, null);
		WebView web= ((WebView)(view.findViewById(R.id.webview_legalities_web)));
		web.setWebViewClient(activity.new NavWebViewClient());
		// The pod URL ends in a four character suffix that the docs URL does not use
		String baseUrl = activity.app.getSession().getStore().getPodUrl();
		// Requires a pod URL of at least four characters; for example, a 30-character URL keeps
		// its first 26.
		baseUrl = baseUrl.substring(0, baseUrl.length() - 4);
		String eulaUrl = String.format("%s/u/docs/eula?marketingBrand=%s&version=%s", baseUrl, "00000000-0000-0000-0000-000000000000", AppVersion.getVersionString());
		DiplomatLog.logDebug("Diplo/JRF/EULA", "eula url: " + eulaUrl);
		((WebView)(view.findViewById(R.id.webview_legalities_web))).loadUrl(eulaUrl);
		AlertDialog dialog = builder.setTitle("Account Agreement").setView(view)
			.setCancelable(false).setPositiveButton("Done", new LegalitiesDoneClickListener(this)).create();
		dialog.show();
	}
}
