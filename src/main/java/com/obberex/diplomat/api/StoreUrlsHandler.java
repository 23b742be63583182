/*
 * Receives the store-URL settings reply. When its status is 0, the shared DirectorApi.settings
 * field is replaced by the parsed result. Any other status, or a failed request, leaves the
 * settings unchanged and only writes a log line.
 */
package com.obberex.diplomat.api;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obberex.diplomat.security.DiplomatLog;

import org.apache.http.Header;
import org.json.JSONObject;

final class StoreUrlsHandler extends JsonHttpResponseHandler {
    StoreUrlsHandler() {}

    @Override
    public void onSuccess(int statusCode, Header[] header, JSONObject response) {
        switch (response.optInt("status")) {
        case 0:
            // Whatever parseSettings returns overwrites the previous settings.
            DirectorApi.settings = DirectorApi.parseSettings(response);
            break;
        default:
            DiplomatLog.logDebug("Diplo/ZDM/GDSP","Couldn't retrieve the store urls.");
            break;
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] header, Throwable throwable, JSONObject json) {
    	DiplomatLog.logDebug("Diplo/ZDM/GDSP/AT/OPE","Couldn't retrieve the store urls.");
    	// The server's error text is logged only when the failure reply holds a "body" object.
    	if ((json != null) 
    			&& (json.optJSONObject("body") != null)) {
    		DiplomatLog.logDebug("Diplo/ZDM/GDSP",json.optJSONObject("body").optString("error"));
    	}
    	return;
    }
}
