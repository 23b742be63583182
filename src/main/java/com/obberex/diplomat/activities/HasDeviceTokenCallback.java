/*
 * Receives the result of ConnectionManager.connectAfterLogin, which PreflightResultCallback
 * starts. This class implements the raw TypedCallback, so onKeyReceived casts its argument to an
 * Integer failure code and onValueReceived casts its argument to Void. On success it hides the
 * progress dialog, keeps only MainActivity, shows it, and tells session listeners that
 * "controllers" changed. Failure code 3 logs out and shows the forced-logout error; any other code
 * reopens login.
 */
package com.obberex.diplomat.activities;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.TypedCallback;

class HasDeviceTokenCallback implements TypedCallback
{
	final PreflightResultCallback preflightCallback;
	
	HasDeviceTokenCallback(PreflightResultCallback preflightCallback)
	{
		this.preflightCallback = preflightCallback;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onKeyReceived(Object key)
	{
		onTokenFailure((Integer)key);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onValueReceived(Object value)
	{
		onTokenSuccess((Void)value);
	}
	
	public void onTokenSuccess(Void param)
	{
		com.obberex.diplomat.security.DiplomatLog.logDebug("Diplo/C/oHDT", "Positive reached in PreflightActivity onHasDeviceToken.");
		preflightCallback.activity.app.getUiFlowController().hideProgressDialog();
		preflightCallback.activity.app.getUiFlowController().finishAllButActivity("MainActivity");
		preflightCallback.activity.app.getUiFlowController().showMainActivity();
		preflightCallback.activity.app.getSession().getSessionTracker().notifyListeners("controllers");
	}
	
	public void onTokenFailure(Integer param)
	{
		switch(param)
		{
		case 3:
		{
			DiplomatApplication.getInstance().logout();
			DiplomatApplication.getInstance().getUiFlowController().showErrorActivity(preflightCallback.activity.getResources().getString(com.legrand.intuity.R.string.error_forced_logout));
		}
			break;
		default:
		{
			preflightCallback.activity.showLogin();
		}
		}
	}
}
