/*
 * Logs only the HTTP status code for each response shape the JSON handler can deliver, on both
 * success and failure: JSON array, JSON object or plain string. It takes no callback and passes no
 * result onward, so the outcome is visible only in the log.
 */
package com.obberex.diplomat.api;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obberex.diplomat.security.DiplomatLog;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

final class StatusLoggingResponseHandler extends JsonHttpResponseHandler {

  @Override
  public void onSuccess(final int statusCode, final Header[] headers, final JSONArray response) {
    super.onSuccess(statusCode, headers, response);

    DiplomatLog.logDebug("Diplo/ZPM/RUAD/S", "Status Code: " + statusCode);
  }

  @Override
  public void onSuccess(final int statusCode, final Header[] headers, final String response) {
    super.onSuccess(statusCode, headers, response);

    DiplomatLog.logDebug("Diplo/ZPM/RUAD/S", "Status Code: " + statusCode);
  }

  @Override
  public void onSuccess(final int statusCode, final Header[] headers, final JSONObject jsonObject) {
    DiplomatLog.logDebug("Diplo/ZPM/RUAD/S", "Status Code: " + statusCode);
  }

  @Override
  public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
    super.onFailure(statusCode, headers, responseString, throwable);

    DiplomatLog.logDebug("Diplo/ZPM/RUAD/F", "Status Code: " + statusCode);
  }

  @Override
  public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final JSONObject errorResponse) {
    super.onFailure(statusCode, headers, throwable, errorResponse);

    DiplomatLog.logDebug("Diplo/ZPM/RUAD/F", "Status Code: " + statusCode);
  }

  @Override
  public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final JSONArray errorResponse) {
    super.onFailure(statusCode, headers, throwable, errorResponse);

    DiplomatLog.logDebug("Diplo/ZPM/RUAD/F", "Status Code: " + statusCode);
  }

}
