/*
 * Response handler for a token deletion request that only logs: success logs the JSON object,
 * failure logs the JSON array body, and nothing is reported to a caller.
 */
package com.obberex.diplomat.api;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obberex.diplomat.security.DiplomatLog;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

final class DeleteTokenResponseHandler extends JsonHttpResponseHandler {
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        DiplomatLog.logDebug("Diplo/ZPM/GRATFC/S", "success: deleted token" + response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray responseBody) {
        DiplomatLog.logDebug("Diplo/DTFC/GRATFC/F", "failed deleting token" + responseBody.toString());
    }
}
