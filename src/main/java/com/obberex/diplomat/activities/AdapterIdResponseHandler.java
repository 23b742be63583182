/*
 * Handles the JSON reply of a device-list request made for NfcActivity. It looks through the
 * "body" array for the first entry whose deviceType is 75 and passes that entry's "id" to
 * callback.onValueReceived. Every other outcome logs a debug line and calls
 * callback.onKeyReceived(null): an HTTP failure, a null response, a missing body array, or no
 * matching entry. Either way the callback gets exactly one call per response.
 */
package com.obberex.diplomat.activities;

import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.security.DiplomatLog;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class AdapterIdResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler
{
	final NfcActivity activity;
	final TypedCallback<Integer, Void> callback;
	
	AdapterIdResponseHandler(NfcActivity activity, TypedCallback<Integer, Void> callback)
	{
		this.activity = activity;
		this.callback = callback;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response)
	{
		DiplomatLog.logDebug("Diplo/NFC/GAIVR", String.format("%d: failed making request", statusCode));
		callback.onKeyReceived(null);
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response)
	{
		if(response == null)
		{
			DiplomatLog.logDebug("Diplo/NFC/GAIVR", "the response was null");
			callback.onKeyReceived(null);
		}
		else
		{
			JSONArray devices = response.optJSONArray("body");
			if(devices != null)
			{
				// Stays null until a match is found. optInt returns 0 for a missing id, so a
				// matching entry that has no id yields 0, not null.
				Integer adapterId = null;
				for(int i = 0; i < devices.length(); i++)
				{
					JSONObject device = devices.optJSONObject(i);
					if(device.optInt("deviceType") == 75)
					{
						adapterId = device.optInt("id");
						break;
					}
				}
				if(adapterId == null)
				{
					DiplomatLog.logDebug("Diplo/NFC/GAIVR", "couldn't find adapter");
					callback.onKeyReceived(null);
				}
				else
				{
					callback.onValueReceived(adapterId);
				}
			}
			else
			{
				DiplomatLog.logDebug("Diplo/NFC/GAIVR", "the body array was null");
				callback.onKeyReceived(null);
			}
		}
	}
}
