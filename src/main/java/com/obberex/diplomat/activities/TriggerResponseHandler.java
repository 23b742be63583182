/*
 * Handles the reply to an NFC trigger request for a tag. An HTTP failure or a null body ends with
 * the listener's secondary outcome, and a body whose status is 0 ends with the primary outcome.
 * Any other status passes the tag id and the listener to promptAddTag, so the listener is handed
 * on instead of being called here.
 */
package com.obberex.diplomat.activities;

import com.obberex.diplomat.callbacks2.DualListener;
import com.obberex.diplomat.security.DiplomatLog;

import org.apache.http.Header;
import org.json.JSONObject;

class TriggerResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler
{
	final NfcActivity activity;
	final DualListener listener;
	final String tagId;
	
	TriggerResponseHandler(NfcActivity activity, DualListener listener, String tagId)
	{
		this.activity = activity;
		this.listener = listener;
		this.tagId = tagId;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response)
	{
		DiplomatLog.logDebug("Diplo/NFC/TFT", String.format("%d: failed making trigger request", statusCode));
		if(response != null)
		{
			DiplomatLog.logDebug("Diplo/NFC/TFT", "error: " + response.toString());
		}
		listener.onSecondary();
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response)
	{
		if(response == null)
		{
			DiplomatLog.logDebug("Diplo/NFC/TFT", "the response was null");
			listener.onSecondary();
		}
		else
		{
			// optInt gives 0 for a missing or non-numeric status, so a body without a status
			// counts as success.
			int status = response.optInt("status");
			if(status == 0)
			{
				DiplomatLog.logDebug("Diplo/NFC/TFT", "the message was successful to trigger. 0 status");
				listener.onPrimary();
			}
			else
			{
				DiplomatLog.logDebug("Diplo/NFC/TFT", String.format("the message was a failure. status code: %d", status));
				activity.promptAddTag(tagId, listener);
			}
		}
	}
}
