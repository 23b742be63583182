/*
 * Handles the result of saveNewActivity. Every outcome re-enables the fragment's set button and
 * hides the progress dialog. On success the returned activity replaces the fragment's model before
 * the configure screen opens. A failed status shows an alert whose button leaves the screen
 * through RetryClickListener.
 */
package com.obberex.diplomat.chooseactivity;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.obberex.diplomat.builders.ActivityBuilder;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.security.DiplomatLog;
import lib.zonoff.diplomat.accessories.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SaveActivityCallback implements MultiListener {
	
	final ActivityNotificationFragment owner;
	final FragmentActivity activity;
	
	/**
	 * The Constructor
	 * @param parent the parent activityNotificationFragment
	 * @param activity the hosting activity
	 */
	SaveActivityCallback (ActivityNotificationFragment parent, FragmentActivity activity) {
		this.owner = parent;
		this.activity = activity;
	}
	
	@Override
	public void onStart(Object... params) {
		
	}
	
	@Override
	public void onStop(Object... params) {
		owner.setButton.setEnabled(true);
		final boolean hasSucceded = (Boolean) params[0];
		final int desiredCode = 0;
		// Success needs params[0] true and params[1] equal to 0.
		boolean majorSuccess = hasSucceded && (((Integer) params[1]).intValue() == desiredCode);
			
		if (majorSuccess) {
			// The reply must have exactly three params with a JSONArray third; its first object
			// becomes the new model.
			if (params.length == 3 && JSONArray.class.isInstance(params[2])) {
				JSONArray array = (JSONArray) params[2];
				try {
					JSONObject object = array.getJSONObject(0);
					owner.model = ActivityBuilder.parseActivity(object);
				} catch (JSONException e) {
					// On a parse error the model keeps its previous value, and the flow below
					// still marks it changed and opens the configure screen.
					e.printStackTrace();
					owner.getApp().getUiFlowController().hideProgressDialog();
					DiplomatLog.logDebug("Diplo/ANF/MOTCWNA", "messaging failure along creation");
				}
				owner.model.setChanged(true);
				owner.getApp().getUiFlowController().hideProgressDialog();
				owner.openConfigureFragment(activity);
			} else {
				// A success without the expected array only hides the dialog and logs, so the user
				// stays on this screen.
				owner.getApp().getUiFlowController().hideProgressDialog();
				DiplomatLog.logDebug("Diplo/ANF/MOTCWNA", "messaging failure along creation");
			}
		} else {
			owner.getApp().getUiFlowController().hideProgressDialog();
			AppUtils.showAlertWithListener(owner.getActivity(), "Couldn't Save Activity", "Sorry, something went wrong while saving your Activity. Please try again.", new RetryClickListener(this));
		}
	}
	
	@Override
	public void onUpdate(Object... params) {
		// onUpdate is handled as a failure with a toast rather than the alert.
		owner.setButton.setEnabled(true);
		owner.getApp().getUiFlowController().hideProgressDialog();
		Toast.makeText(owner.getActivity(), "Something went wrong while creating your activity", Toast.LENGTH_LONG).show();
		DiplomatLog.logDebug("Diplo/ANF/MOTCWNA", "messaging failure along creation");
	}
	
}
