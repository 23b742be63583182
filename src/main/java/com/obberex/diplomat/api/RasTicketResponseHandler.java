/*
 * Turns the HTTP response of a ticket request into a callback result. Success passes the body's
 * "ticket" string; failure passes the HTTP status code with the body's "error" text.
 */
package com.obberex.diplomat.api;

import android.util.Pair;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.security.DiplomatLog;

import org.apache.http.Header;
import org.json.JSONObject;

final class RasTicketResponseHandler extends JsonHttpResponseHandler {

  final TypedCallback callback;

  RasTicketResponseHandler(final TypedCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onSuccess(final int statusCode, final Header[] headers, final JSONObject jsonObject) {
    // optString yields an empty string when "ticket" is missing, and RasAddressCallback treats
    // that as failure.
    final String ticket = jsonObject.optJSONObject("body").optString("ticket");
    DiplomatLog.logDebug("Diplo/ZPM/GRATFC/S", "ras ticket: " + ticket);
    callback.onValueReceived(ticket);
  }

  @Override
  public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final JSONObject jsonObject) {
    DiplomatLog.logDebug("Diplo/ZPM/GRATFC/F", "failed getting ras access token");

    // Stays empty when the failure carried no JSON body.
    String errString = "";
    if (jsonObject != null && jsonObject.optJSONObject("body") != null) {
      errString = jsonObject.optJSONObject("body").optString("error");
    }

    callback.onKeyReceived(new Pair<Integer, String>(statusCode, errString));
  }

}
