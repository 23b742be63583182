/*
 * Wraps the listener of an update-user request. It hides the progress dialog and forwards each
 * event; on stop it shows a toast when the request failed or the returned status is not zero.
 */
package com.obberex.diplomat.callbacks;

import android.widget.Toast;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;

final class UpdateUserCallback implements MultiListener {
	
	final MultiListener callback;
	
	UpdateUserCallback(MultiListener callback) {
		this.callback = callback;
	}
	
	@Override
	public void onStart(Object... params) {
		if (callback != null) callback.onStart(params);
		
	}

	@Override
	public void onStop(Object... params) {
		// params[0] is the request outcome; params[1], an Integer where 0 means success, is read
		// only when params[0] is true.
		Boolean responseStatus = (Boolean) params[0];
		DiplomatApplication app = DiplomatApplication.getInstance();
		app.getUiFlowController().hideProgressDialog();
		if (callback != null) callback.onStop(params);
		// the status code is only read when the request itself succeeded
		if ((responseStatus != true) || (((Integer) params[1]).intValue() != 0)) {
			Toast.makeText(app, "Couldn't update user.  Please ensure all fields contain only letters, numbers, whitespace, or ' _ . - @ :", Toast.LENGTH_LONG).show();
		}
		
	}

	@Override
	public void onUpdate(Object... params) {
		DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
		if (callback != null) callback.onUpdate(params);
		
	}

}
