/*
 * Reports the result of adding an NFC tag to the system: it shows a long toast, then calls the
 * listener's primary or secondary outcome.
 */
package com.obberex.diplomat.activities;

import android.widget.Toast;

import com.obberex.diplomat.callbacks2.DualListener;
import com.obberex.diplomat.security.DiplomatLog;

import org.apache.http.Header;
import org.json.JSONObject;

class TagAddedResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler
{
	final NfcActivity activity;
	final DualListener listener;
	
	TagAddedResponseHandler(NfcActivity activity, DualListener listener)
	{
		this.activity = activity;
		this.listener = listener;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response)
	{
		DiplomatLog.logDebug("Diplo/NFC/ATTS", String.format("%d: request onFailure to add tag to system", statusCode));
		// A 200 status that arrives in onFailure still counts as added. Any other status shows the
		// retry toast and ends with the secondary outcome.
		if(statusCode == 200)
		{
			Toast.makeText(activity, "You can now use it as a trigger device for your home.", Toast.LENGTH_LONG).show();
			listener.onPrimary();
		}
		else
		{
			Toast.makeText(activity, "The tag could not be added. Please try again.", Toast.LENGTH_LONG).show();
			listener.onSecondary();
		}
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response)
	{
		Toast.makeText(activity, "You can now use it as a trigger device for your home.", Toast.LENGTH_LONG).show();
		listener.onPrimary();
	}
}
