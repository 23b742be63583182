/*
 * Turns the director's JSON reply into the callback's two outcomes. Status 0 stores the body's
 * podUrl in the session store and reports value 0. Any other status becomes an error code with a
 * message. A success reply carrying a non-zero status goes through onFailure, so both paths share
 * one mapping.
 */
package com.obberex.diplomat.api;

import android.util.Pair;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.security.DiplomatLog;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles the director's pod reply for DirectorApi.registerPod.
 */
final class PodUrlHandler extends JsonHttpResponseHandler {

    /**
     * The body status that maps to failure code 2.
     */
    static final int STATUS_VERSION_UNSUPPORTED = 25;

    final TypedCallback<Integer, Pair<Integer, String>> callback;

    PodUrlHandler(final TypedCallback<Integer, Pair<Integer, String>> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        int status = response.optInt("status");
        JSONObject body = response.optJSONObject("body");
        String podUrl = body != null ? body.optString("podUrl") : "";

        // An empty pod URL is stored too: PreflightResultCallback sends the user to the store then.
        if (status == 0) {
            DiplomatLog.logDebug("Diplo/DA/RP", "pod: " + podUrl);
            DiplomatApplication.getInstance().getSession().getStore().setPodUrl(podUrl);
            callback.onValueReceived(0);
        } else {
            onFailure(statusCode, headers, null, response);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
        // Code 1 stays when there is no JSON reply or it has no status field, as on a network
        // failure. For example, status 25 gives (2, error) and status 7 gives (3, error), while a
        // status of 0 here keeps code 1 but replaces the message with the body's error.
        int code = 1;
        String error = "Unable to reach the director";
        if (response != null && response.has("status")) {
            int status = response.optInt("status");
            JSONObject body = response.optJSONObject("body");
            error = body != null ? body.optString("error") : "";
            if (status == STATUS_VERSION_UNSUPPORTED) {
                code = 2;
            } else if (status != 0) {
                code = 3;
            }
        }
        DiplomatLog.logDebug("Diplo/DA/RP", "director failure " + code + ": " + error);
        callback.onKeyReceived(new Pair<Integer, String>(code, error));
    }
}
