/*
 * Logs out, trims the activity stack to PreflightActivity and then shows it, moving the user from
 * the hub list to the preflight screen.
 */
package com.obberex.diplomat.activities;

import android.view.View;

class HublistPreflightClickListener implements View.OnClickListener
{
	final HublistActivity activity;
	
	HublistPreflightClickListener(HublistActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.app.logout();
		activity.app.getUiFlowController().finishAllButActivity("PreflightActivity");
		activity.app.getUiFlowController().showPreflightActivity();
	}
}
