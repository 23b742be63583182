/*
 * Wraps the listener of an add-user request. It hides the progress dialog and forwards each event;
 * on stop it also shows a toast when params[0] is not true.
 */
package com.obberex.diplomat.callbacks;

import android.widget.Toast;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;

final class AddUserCallback implements MultiListener {
	
	final MultiListener callback;
	
	AddUserCallback(MultiListener callback) {
		this.callback = callback;
	}
	
	@Override
	public void onStart(Object... params) {
		if (callback != null) callback.onStart(params);
	}

	@Override
	public void onStop(Object... params) {
		// params[0] must be a Boolean: a missing entry throws, and a null value throws when it is
		// unboxed in the comparison below.
		Boolean responseStatus = (Boolean) params[0];
		DiplomatApplication app = DiplomatApplication.getInstance();
		app.getUiFlowController().hideProgressDialog();
		if (callback != null) callback.onStop(params);
		if (responseStatus != true) {
			Toast.makeText(app, "Couldn't add user", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onUpdate(Object... params) {
		DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
		if (callback != null) callback.onUpdate(params);
	}

}
