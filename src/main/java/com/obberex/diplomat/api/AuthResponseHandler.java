/*
 * Completes authenticate. A reply with status 0 has its device token, display name and email
 * copied into the session store, saved, and signalled. Other outcomes map onto the three
 * TripleListener methods: onCancel marks accepted credentials, onAccept an unverified email, and
 * onReject every other failure. Each path that received JSON marks ConnectionState as connected.
 * Only a failure with no JSON body marks it disconnected and shows a toast.
 */
package com.obberex.diplomat.api;

import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.TripleListener;
import com.obberex.diplomat.security.DiplomatLog;

import org.apache.http.Header;
import org.json.JSONObject;

final class AuthResponseHandler extends JsonHttpResponseHandler {

	final DiplomatApplication application;
	
	final TripleListener callback;
	
	AuthResponseHandler(final TripleListener callback, final DiplomatApplication application) {
		this.callback = callback;
		this.application = application;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		// A parsed JSON reply shows the server was reached, so connectivity is set to true before
		// the status is inspected.
		ConnectionState.getInstance().setInternetConnected(true);
		switch (response.optInt("status")) {
		case 0:
			JSONObject body = response.optJSONObject("body");
        	if (body == null) {
        		DiplomatLog.logDebug("Diplo/ZPM/GDT", "body array is null?");
        		// This is considered a failure to validate the credentials.
        		callback.onReject();
        		return;
        	}

        	String deviceToken = body.optString("deviceToken");
			// The uuid is only logged; none of the store setters below receives it.
			String userId = body.optJSONObject("userProfile").optString("uuid");
			String fName = body.optJSONObject("userProfile").optString("givenName");
			String lName = body.optJSONObject("userProfile").optString("familyName");
			// The given and family names are joined by one literal backslash, so "Ann" and "Lee"
			// give "Ann\Lee".
			String fullName = String.format("%s\\%s", fName, lName);
			String email = body.optJSONObject("userProfile").optString("email");
			DiplomatLog.logDebug("Diplo/ZPM", "deviceToken: ***");
			DiplomatLog.logDebug("Diplo/ZPM", "uuid: " + userId);
			DiplomatLog.logDebug("Diplo/ZPM", "name: " + fullName);
			DiplomatLog.logDebug("Diplo/ZPM", "email: " + email);
			application.getSession().getStore().setUsername(fullName);
			application.getSession().getStore().setDeviceToken(deviceToken);
			application.getSession().getStore().setUserEmail(email);
			// saveCredentials runs after all three setters, so the persisted copy holds the new
			// token, name and email together.
			application.getSession().getStore().saveCredentials();
			// onCancel is the success signal for this listener.
			callback.onCancel();
			break;
		default:
			DiplomatLog.logDebug("Diplo/ZPM/GDT", "error: " + response);
			callback.onReject();
			break;
		}
		
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final JSONObject json) {
		DiplomatLog.logDebug("Diplo/ZPM/GDT", "failure code: " + String.valueOf(statusCode));

		if (json != null) {
			ConnectionState.getInstance().setInternetConnected(true);
			// Status -10 in an error reply marks an unverified email and goes to onAccept. Status
			// 0 on an error reply is only logged and no callback fires.
			switch(json.optInt("status")) {
			case 0:
				DiplomatLog.logDebug("Diplo/ZPM/GDT", "status: 0 and yet error page ?");
				break;
			case -10:
				DiplomatLog.logDebug("Diplo/ZPM/GDT", "not verified email");
				callback.onAccept();
				break;
			default:
				DiplomatLog.logDebug("Diplo/ZPM/AR", "failed authentication"); 
				callback.onReject();
				break;
			}
			return;
		}
		// A failure with no JSON at all is treated as the server being unreachable. The connection
		// flag becomes false and a toast is shown before onReject.
		ConnectionState.getInstance().setInternetConnected(false);
		DiplomatLog.logDebug("Diplo/ZPM/GDT", "portal error. no json returned!: " + statusCode);
		Toast.makeText(application, "Our server isn't responding. Try again later.", Toast.LENGTH_LONG).show();
		callback.onReject();
	}
    
    
	
	
}
