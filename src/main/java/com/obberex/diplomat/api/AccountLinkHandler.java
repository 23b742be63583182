/*
 * Turns the JSON reply of an account-link request into one call on a TypedCallback. A reply whose
 * "status" is 0 and that has a "body" array passes its first account to onValueReceived. Every
 * other outcome reports a code and message pair through onKeyReceived.
 */
package com.obberex.diplomat.api;

import android.util.Pair;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obberex.diplomat.callbacks2.TypedCallback;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

final class AccountLinkHandler extends JsonHttpResponseHandler {

	final TypedCallback callback;

    AccountLinkHandler(final TypedCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        int status = response.optInt("status");

        // A missing "status" field reads as 0 through optInt, so such a reply takes the success
        // branch.
        switch (status) {
            case 0:
                // Success!
                JSONArray accounts = response.optJSONArray("body");
                // A body that is absent or not an array is reported with code -1 instead of a
                // server status.
                if (accounts == null) {
                    this.callback.onKeyReceived(new Pair<Integer, String>(-1, "No accounts linked"));
                    return;
                }
                // Only index 0 is passed on. An empty array makes optJSONObject return null, and
                // that null reaches the callback as the value.
                this.callback.onValueReceived(accounts.optJSONObject(0));
                break;
            default:
                this.callback.onKeyReceived(new Pair<Integer, String>(status, "REST error"));
                break;
        }
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
        // The HTTP status code is reported here, not the body's "status" field. The "Page error"
        // text tells callers this from the "REST error" reported above.
        this.callback.onKeyReceived(new Pair<Integer, String>(statusCode, "Page error"));
    }
}
