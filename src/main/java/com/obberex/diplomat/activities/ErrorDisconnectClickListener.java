/*
 * Click handler for ErrorActivity's disconnect action. When the session has a current controller,
 * every controller in the session is marked "connected" false and the session is kept. When the
 * session or its current controller is missing, the app logs out first. Every path then calls
 * finishAllButActivity with "PreflightActivity".
 */
package com.obberex.diplomat.activities;

import android.view.View;

import com.obberex.diplomat.models.Controller;
import com.obberex.diplomat.security.DiplomatLog;

class ErrorDisconnectClickListener implements View.OnClickListener
{
	final ErrorActivity activity;
	
	ErrorDisconnectClickListener(ErrorActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		if(activity.app != null)
		{
			if(activity.app.getSession() != null)
			{
				if(activity.app.getSession().getCurrentController() != null)
				{
					for(Controller controller: activity.app.getSession().getControllers())
					{
						controller.put("connected", false);
					}
					activity.app.getUiFlowController().finishAllButActivity("PreflightActivity");
				}
				else
				{
					DiplomatLog.logDebug("Diplo/EA/r", "current controller is null");
					activity.app.logout();
					activity.app.getUiFlowController().finishAllButActivity("PreflightActivity");
				}
			}
			else
			{
				DiplomatLog.logDebug("Diplo/EA/r", "current session is null");
				activity.app.logout();
				activity.app.getUiFlowController().finishAllButActivity("PreflightActivity");
			}
		}
		else
		{
			DiplomatLog.logDebug("Diplo/EA/r", "application is null");
			activity.app.logout();
			activity.app.getUiFlowController().finishAllButActivity("PreflightActivity");
		}
	}
}
