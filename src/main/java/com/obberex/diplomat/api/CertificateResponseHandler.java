/*
 * Turns the HTTP JSON response of a certificate request into the wrapped callback. A JSON status
 * of 0 passes the "body" object to onValueReceived. Any other status, a missing JSON object or an
 * HTTP failure goes to onKeyReceived as a code and message pair.
 */
package com.obberex.diplomat.api;

import android.util.Pair;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.security.DiplomatLog;

import org.apache.http.Header;
import org.json.JSONObject;

final class CertificateResponseHandler extends JsonHttpResponseHandler {

  final TypedCallback callback;

  CertificateResponseHandler(final TypedCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onSuccess(final int statusCode, final Header[] headers, final JSONObject jsonObject) {
    if(jsonObject != null) {
      // optInt returns 0 when "status" is absent, so a response without a status field counts as
      // success.
      final Integer status = jsonObject.optInt("status");
      if(status == 0) {
        // got the cert
        DiplomatLog.logDebug("Diplo/ZPM/GSCFH", "got the certificate");

        callback.onValueReceived(jsonObject.optJSONObject("body"));
      }
      else {
        DiplomatLog.logDebug("Diplo/ZPM/GSCFH", "couldn't get the certificate");
        callback.onKeyReceived(new Pair<Integer, String>(status, "bad response"));
      }
    }
    else {
      DiplomatLog.logDebug("Diplo/ZPM/GSCFH", "couldn't get the certificate");
      // -1 is used when no JSON object arrived at all.
      callback.onKeyReceived(new Pair<Integer, String>(-1, "no response code"));
    }
  }

  @Override
  public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final JSONObject jsonObject) {
    DiplomatLog.logDebug("Diplo/ZPM/GSCFH", "failed to get the certificate");
    // Failures pass the HTTP status code rather than a JSON status, with the error body text or an
    // empty string.
    callback.onKeyReceived(new Pair<Integer, String>(statusCode, jsonObject != null ? jsonObject.toString() : ""));
  }

}
