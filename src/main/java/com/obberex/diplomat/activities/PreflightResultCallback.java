/*
 * Drives the step after preflight for PreflightActivity, and both outcomes first hide the progress
 * dialog. On success it reads the pod URL from the session store. A non-empty URL starts the
 * vibrate push task with the stored setting and connects using HasDeviceTokenCallback, whose
 * result decides between MainActivity and login. An empty URL opens the app's store listing. On
 * failure it logs the code and message and branches on the code.
 */
package com.obberex.diplomat.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.api.ConnectionManager;
import com.obberex.diplomat.models.NotificationSettings;
import com.obberex.diplomat.security.DiplomatLog;

class PreflightResultCallback implements TypedCallback<Integer, Pair<Integer, String>>
{
	final PreflightActivity activity;
	
	PreflightResultCallback(PreflightActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onKeyReceived(Pair<Integer, String> key)
	{
		onPreflightFailure(key);
	}
	
	@Override
	public void onValueReceived(Integer value)
	{
		onPreflightSuccess(value);
	}
	
	public void onPreflightSuccess(Integer param)
	{
		DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
		String podUrl = activity.app.getSession().getStore().getPodUrl();
		// Needs a non-null pod URL; only the empty string takes the store branch.
		if(podUrl.length() != 0)
		{
			DiplomatLog.logDebug("Diplo/PA/OC", "got a podURL: " + podUrl);
			NotificationSettings settings = NotificationSettings.getInstance();
			activity.new PushVibrateTask().execute(settings.getVibrateEnabled());
			ConnectionManager.connectAfterLogin(null, new HasDeviceTokenCallback(this));
		}
		else
		{
			// Without a pod URL the app cannot continue; send the user to the store listing
			try
			{
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.app.getPackageName())));
			}
			catch(ActivityNotFoundException e)
			{
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.app.getPackageName())));
			}
		}
	}
	
	public void onPreflightFailure(Pair<Integer, String> param)
	{
		DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
		DiplomatLog.logInfo("Diplo/PA/oR/", String.format("Failure with director. code: %d, error: %s", param.first, param.second));
		// Only code 2 differs, showing the director error screen. Codes 1 and 3 and every other
		// code show login; for example, code 5 falls to the default case.
		switch(param.first)
		{
		case 3:
		{
			activity.showLogin();
		}
			break;
		case 2:
		{
			activity.app.getUiFlowController().showErrorActivity(activity.app.getString(com.legrand.intuity.R.string.error_director_25));
		}
			break;
		case 1:
		{
			activity.showLogin();
		}
			break;
		default:
		{
			activity.showLogin();
		}
		}
	}
}
