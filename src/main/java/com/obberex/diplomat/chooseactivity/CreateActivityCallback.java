/*
 * Handles the result of ActivityNotificationFragment.createActivity. onStop treats params[0] true
 * with a code of 0 in params[1] as success: the model is marked changed, the progress dialog
 * hidden and the configure screen opened with the activity captured at request time. Any other
 * result only hides the dialog and logs; onUpdate also shows a toast.
 */
package com.obberex.diplomat.chooseactivity;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.security.DiplomatLog;

class CreateActivityCallback implements MultiListener {
	
	final ActivityNotificationFragment owner;
	final FragmentActivity activity;
	
	/**
	 * The Constructor
	 * @param parent the parent activityNotificationFragment
	 * @param activity the hosting activity
	 */
	CreateActivityCallback (ActivityNotificationFragment parent, FragmentActivity activity) {
		this.owner = parent;
		this.activity = activity;
	}
	
	@Override
	public void onStart(Object... params) {
		
	}
	
	@Override
	public void onStop(Object... params) {
		// For example (true, 0) succeeds, while (true, 3) or (false, 0) falls to the failure
		// branch.
		if ((Boolean) params[0] && ((Integer) params[1]).intValue() == 0) {
			owner.model.setChanged(true);
			owner.getApp().getUiFlowController().hideProgressDialog();
			owner.openConfigureFragment(activity);
		} else {
			owner.getApp().getUiFlowController().hideProgressDialog();
			DiplomatLog.logDebug("Diplo/ANF/MOTC", "messaging failure along creation");
		}
	}
	
	@Override
	public void onUpdate(Object... params) {
		owner.getApp().getUiFlowController().hideProgressDialog();
		Toast.makeText(owner.getActivity(), "Something went wrong while creating your activity", Toast.LENGTH_LONG).show();
		DiplomatLog.logDebug("Diplo/ANF/MOTC", "create activity task cancelled");
	}
	
}
