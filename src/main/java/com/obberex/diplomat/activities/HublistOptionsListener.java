/*
 * Handles the hub-list options dialog by turning the chosen index into an action on
 * HublistActivity. Each action first asks the activity whether the internet is available, passing
 * a phrase that describes the action. The two web actions log an analytics button press with the
 * URL before starting an ACTION_VIEW intent for it.
 */
package com.obberex.diplomat.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.legrand.intuity.R;
import com.obberex.diplomat.AppVersion;
import com.obberex.diplomat.DiplomatApplication;

/**
 * Hub list options by index: 0 adds a hub, 1 opens help_link_url, and 2 opens the pod's hub list
 * help page. Each needs checkInternetAvailable to return true, and other indices do nothing.
 */
class HublistOptionsListener implements DialogInterface.OnClickListener
{
	final HublistActivity activity;
	
	HublistOptionsListener(HublistActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Dismissed first, so the dialog closes even when checkInternetAvailable refuses.
		dialog.dismiss();
		switch(which)
		{
		case 0:
		{
			if(activity.checkInternetAvailable("add a hub"))
			{
				DiplomatApplication.getInstance().getUiFlowController().showRegistrationActivity(true);
			}
		}
			break;
		case 1:
		{
			if(activity.checkInternetAvailable("open your Account settings"))
			{
				String helpUrl = activity.getResources().getString(R.string.help_link_url);
				if(helpUrl != null)
				{
					// Tracking runs before startActivity, so the press is recorded even if no app
					// can handle the intent.
					DiplomatApplication.getInstance().trackButtonPress(R.string.analytics_cat_misc, activity.getString(R.string.analytics_url_load) + helpUrl);
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
					intent.setData(Uri.parse(helpUrl));
					activity.startActivity(intent);
				}
			}
		}
			break;
		case 2:
		{
			if(activity.checkInternetAvailable("open the Help Center"))
			{
				String podUrl = DiplomatApplication.getInstance().getSession().getStore().getPodUrl();
				if(podUrl != null)
				{
					// An empty pod URL is skipped with no action. A non-empty one must have at
					// least four characters, because substring drops the last four; for example, a
					// 30-character URL keeps characters 0 to 25.
					if(podUrl.length() > 0)
					{
						podUrl = podUrl.substring(0, podUrl.length() - 4);
						String helpUrl = String.format("%s/u/docs/help/hub-list?marketingBrand=%s&version=%s", podUrl, "00000000-0000-0000-0000-000000000000", AppVersion.getVersionString());
						DiplomatApplication.getInstance().trackButtonPress(R.string.analytics_cat_misc, activity.getString(R.string.analytics_url_load) + helpUrl);
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
						intent.setData(Uri.parse(helpUrl));
						activity.startActivity(intent);
					}
				}
			}
		}
			break;
		}
	}
}
