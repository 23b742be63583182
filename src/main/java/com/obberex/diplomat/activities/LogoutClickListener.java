/*
 * Logout from MainActivity ends both the app session and the Cognito user session, then returns to
 * the preflight screen.
 */
package com.obberex.diplomat.activities;

import android.util.Log;
import android.view.View;

import com.obberex.diplomat.security.AuthHelper;

class LogoutClickListener implements View.OnClickListener
{
	final MainActivity activity;
	
	LogoutClickListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.app.logout();
		android.util.Log.d("MainActivity", "Cognito session " + AuthHelper.getSession());
		// app.logout has already run, and the user is signed out of the pool before the stored
		// session is cleared, so both sessions end before PreflightActivity shows.
		AuthHelper.getUserPool().getUser(AuthHelper.getCurrentUser()).signOut();
		AuthHelper.setSession(null);
		android.util.Log.d("MainActivity", "after setting session to null ::" + AuthHelper.getSession());
		activity.app.getUiFlowController().finishAllButActivity("PreflightActivity");
		activity.app.getUiFlowController().showPreflightActivity();
	}
}
