/*
 * The retry button on the error screen logs the user out and keeps only PreflightActivity, so the
 * flow restarts from preflight.
 */
package com.obberex.diplomat.activities;

import android.view.View;

class ErrorRetryClickListener implements View.OnClickListener
{
	final ErrorActivity activity;
	
	ErrorRetryClickListener(ErrorActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.app.logout();
		activity.app.getUiFlowController().finishAllButActivity("PreflightActivity");
	}
}
