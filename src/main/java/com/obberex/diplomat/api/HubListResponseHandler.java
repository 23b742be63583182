/*
 * Turns a hub list reply into Controller objects for a TypedCallback. A status of 0 maps each
 * element of "body" to a Controller with four keys and passes the array to onValueReceived; any
 * other status goes through this class's onFailure with -1, so the callback receives -1 as its
 * key. A null response is ignored, so neither callback method runs.
 */
package com.obberex.diplomat.api;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.models.Controller;
import com.obberex.diplomat.security.DiplomatLog;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

final class HubListResponseHandler extends JsonHttpResponseHandler {
    final TypedCallback callback;

    HubListResponseHandler(TypedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        if (response != null) {

            // optInt gives 0 when "status" is missing, so a reply without it is treated as
            // success.
            final int status = response.optInt("status");

            if (status == 0) { // success
                JSONArray body = response.optJSONArray("body");
                Controller[] hubList = new Controller[body.length()];
                JSONObject hubObj;
                Controller currentController;

                for (int i=0, len=body.length(); i<len; i++) {
                    hubObj = body.optJSONObject(i);
                    currentController = new Controller();
                    currentController.put("mac", hubObj.optString("mac"));
                    // The server field "hubName" is stored under "name"; optString gives "" for
                    // any missing field.
                    currentController.put("name", hubObj.optString("hubName"));
                    currentController.put("eligibility", hubObj.optString("eligibility"));
                    currentController.put("serial", hubObj.optString("serial"));
                    
                    hubList[i] = currentController;
                }
                
                callback.onValueReceived(hubList);
            } else { // something's wrong
            	onFailure(-1, headers, null, response);
            }
        } // if (response != null)
    }

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
	    DiplomatLog.logDebug("Diplo/HMRF/GUC:oF", "failed getting a new hub list");
	    // The key is the HTTP status code, or -1 when this is reached from the non-zero status
	    // path.
	    callback.onKeyReceived(statusCode);
	}
}
