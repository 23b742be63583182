package com.obberex.diplomat.api;

import android.util.Pair;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.security.DiplomatLog;
import com.obberex.diplomat.security.HubCertificates;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the portal's controller-list reply. It parses the controllers into the session, then
 * makes sure each has a hub certificate before value 0 goes to the callback.
 */
final class ControllerListResponseHandler extends JsonHttpResponseHandler {

  final DiplomatApplication application;
  final TypedCallback callback;

  ControllerListResponseHandler(final DiplomatApplication application,
      final TypedCallback callback) {
    this.application = application;
    this.callback = callback;
  }

  @Override
  public void onSuccess(final int statusCode, final Header[] headers, final JSONObject json) {
    // Any reply at all shows the internet is reachable, so connectivity is marked up before
    // parsing.
    ConnectionState.getInstance().setInternetConnected(true);

    DiplomatLog.logDebug("Diplo/ZPM/GCL", json.toString());

    // Get the list of controllers
    final JSONObject resBody = json.optJSONObject("body");
    final JSONArray controllers = resBody.optJSONArray("controllers");

    // Parsing must come before the certificate fetch, because the fetch reads the controllers back
    // from the session.
    ResponseParser.parseControllers(this.application, controllers);

    // Make sure all the necessary certificates are there
    HubCertificates.fetchMissingCertificates(application.getSession().getControllers(), new HubCertificateCallback(this));
  }

  @Override
  public void onRetry(final int retryNo) {
    DiplomatLog.logDebug("Diplo/ZPM/GCL/OR", "retrying getting the list: " + String.valueOf(retryNo));
    super.onRetry(retryNo);
  }

  @Override
  public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final JSONObject jsonObject) {
    DiplomatLog.logDebug("Diplo/ZPM/GCL", "failed getting controller list");

    // No JSON body means the portal was not reached, so connectivity is marked down. Error pairs
    // use STATUS_FAILED for a general failure.
    if (jsonObject == null || jsonObject.optJSONObject("body") == null) {
      ConnectionState.getInstance().setInternetConnected(false);
      callback.onKeyReceived(new Pair<Integer, String>(ConnectionManager.STATUS_FAILED, "Unable to retrieve controller list from portal"));
      return;
    }

    ConnectionState.getInstance().setInternetConnected(true);
    DiplomatLog.logDebug("Diplo/ZPM/GCL", "error: " + jsonObject.optJSONObject("body").optString("error"));
    DiplomatLog.logDebug("******", jsonObject.toString());
    final int status = jsonObject.optInt("status");
    // Portal status -5 maps to STATUS_DEAUTHORIZED, which later callbacks treat as a deauthorized device and
    // turn into a forced logout.
    if (status == -5) {
      callback.onKeyReceived(new Pair<Integer, String>(ConnectionManager.STATUS_DEAUTHORIZED, "Device unauthroized"));
    }
    else {
      callback.onKeyReceived(new Pair<Integer, String>(ConnectionManager.STATUS_FAILED, "Unable to retrieve controller list from portal"));
    }
  }

}
