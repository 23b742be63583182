/*
 * Handles the reply to a controller registration. Status 0 builds a Controller from "body", adds
 * it to the session, makes it current and signals success with onValueReceived(null). Any other
 * status, and any onFailure call, sends one error string through onKeyReceived; a null response on
 * the status path sends nothing.
 */
package com.obberex.diplomat.api;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.models.Controller;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

final class RegisterControllerResponseHandler extends JsonHttpResponseHandler {
    final DiplomatApplication application;
    final TypedCallback callback;

    RegisterControllerResponseHandler(DiplomatApplication application, TypedCallback callback) {
        this.application = application;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        if (response != null) {
            // A missing "status" reads as 0 and counts as success.
            final int status = response.optInt("status");
            switch (status) {
                case 0: // success
                    Controller newController = new Controller();
                    newController.mergeFrom(response.optJSONObject("body"));
                    
                    ArrayList<Controller> ctrls = new ArrayList<Controller>();
                    ctrls.add(newController);
                    // Added to the session before it is selected, and the selection is made by the
                    // controller's name.
                    application.getSession().addControllers(ctrls);
                    application.getSession().setCurrentController(newController.getName());

                    // Null carries no data; the new controller is already in the session.
                    callback.onValueReceived(null);
                    break;
                default: // default is to assume error - notify the user
                    DiplomatLog.logDebug("Diplo/ZPM/CR", "success but error?: " + response.toString());

                    // Exactly one key is sent: the top-level "error" if it is non-empty, otherwise
                    // the localized bad-connection string.
                    if (response.optJSONObject("body") != null) {

                        String errorString = response.optString("error");
                        if (errorString != null && !errorString.isEmpty()) {
                            callback.onKeyReceived(errorString);
                        }

                        if (errorString == null || errorString.isEmpty()) {
                            callback.onKeyReceived(application.getString(R.string.text_registercontrolleraction_error_badconnection));
                        }
                    } else {
                        // Same outcome as the branch above: e.g. {"status":2,"error":"Hub busy"}
                        // sends "Hub busy", and {"status":2} sends the bad-connection string.
                        String errorString = response.optString("error");
                        callback.onKeyReceived(errorString != null && !errorString.isEmpty() ? errorString
                                : application.getString(R.string.text_registercontrolleraction_error_badconnection));
                    }
                    break;
            }
        } // if (response != null)
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
        // Here the error is read from inside "body", unlike the status path above. The
        // bad-connection string is reported when the body is absent.
        if (response != null && response.optJSONObject("body") != null) {
            // Example: {"body":{"error":"Invalid serial"}} sends "Invalid serial"; unlike the
            // status path, no fallback string is used when that field is missing.
            String errorString = response.optJSONObject("body").optString("error");
            DiplomatLog.logDebug("Diplo/ZPM/AR", "error: " + errorString);
            callback.onKeyReceived(errorString);
        } else {
            callback.onKeyReceived(application.getString(R.string.text_registercontrolleraction_error_badconnection));
        }
    }
}
