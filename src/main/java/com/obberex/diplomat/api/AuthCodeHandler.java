/*
 * Reads the reply of an auth-code request. Status 0 passes the "authCode" string from the body to
 * onValueReceived. Any other status, or a failed request, reports a code and message pair through
 * onKeyReceived.
 */
package com.obberex.diplomat.api;

import android.util.Pair;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obberex.diplomat.callbacks2.TypedCallback;

import org.apache.http.Header;
import org.json.JSONObject;

final class AuthCodeHandler extends JsonHttpResponseHandler {

	final TypedCallback callback;

    AuthCodeHandler(final TypedCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // A reply without a "status" field reads as 0 and is treated as success.
        int status = response.optInt("status");

        switch (status) {
            case 0:
                // Success!
                callback.onValueReceived(response.optJSONObject("body").optString("authCode"));
                break;
            default:
                callback.onKeyReceived(new Pair<Integer, String>(status, "REST error"));
                break;
        }
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
        // Failure reports the HTTP status code, unlike the body status used above.
        callback.onKeyReceived(new Pair<Integer, String>(statusCode, "Page error"));
    }
}
