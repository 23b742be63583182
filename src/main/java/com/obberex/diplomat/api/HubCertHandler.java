/*
 * Handles the reply of the hub certificate request made by fetchHubCa and reduces it to one of two
 * signals on a DualListener. A JSON object reply ends in onPrimary. A failure whose body is a JSON
 * object, a JSON array or nothing ends in onSecondary. The "ca" and "client" values are only
 * written to the debug log and are not handed to the caller.
 */
package com.obberex.diplomat.api;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obberex.diplomat.callbacks2.DualListener;
import com.obberex.diplomat.security.DiplomatLog;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

final class HubCertHandler extends JsonHttpResponseHandler {
    
    final DualListener callback;
    
    HubCertHandler(final DualListener callback) {
        this.callback = callback;
    }
    
    
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        String client;
        
        String cert = response.optString("ca");
        // optString gives an empty string for a missing key, so a reply without certificates still
        // ends in onPrimary.
        client = response.optString("client");
        
        DiplomatLog.logDebug("Diplo/ZPM/GCFH:HUBCA", cert);
        DiplomatLog.logDebug("Diplo/ZPM/GCFH:CPEM", client);

        // Success!
        callback.onPrimary();

    }


    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
        // When the failure carries no JSON, the HTTP status code is logged as the error text
        // instead.
        String error = response != null ? response.toString() : String.valueOf(statusCode);
        DiplomatLog.logDebug("Diplo/ZPM/GCFH:oF", "error: " + error);
        callback.onSecondary();
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray response) {
        String error = response != null ? response.toString() : String.valueOf(statusCode);
        DiplomatLog.logDebug("Diplo/ZPM/GCFH:oF", "error: " + error);
        callback.onSecondary();
    }
    
}
