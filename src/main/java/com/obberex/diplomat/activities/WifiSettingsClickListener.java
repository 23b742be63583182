/*
 * Button on NoInternetActivity that opens the system Wi-Fi settings screen. The activity is not
 * finished, so it is still there when the user comes back.
 */
package com.obberex.diplomat.activities;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class WifiSettingsClickListener implements View.OnClickListener
{
	final com.obberex.diplomat.activities.NoInternetActivity activity;
	
	WifiSettingsClickListener(NoInternetActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}
}
