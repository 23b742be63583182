/*
 * Finishes unregisterHub. When the DELETE returns a JSON object, the hub is removed from the
 * session by name and the Trigger fires. A failure with a JSON array body is only logged and the
 * Trigger does not fire.
 */
package com.obberex.diplomat.api;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.Trigger;
import com.obberex.diplomat.models.Controller;
import com.obberex.diplomat.security.DiplomatLog;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

final class HubUnregisterHandler extends JsonHttpResponseHandler {
    
    final DiplomatApplication application;
    
    final Controller hub;

    final Trigger callback;
    
    HubUnregisterHandler(final DiplomatApplication application, final Controller hub, final Trigger callback) {
        this.application = application;
        this.hub = hub;
        this.callback = callback;
    }


    @Override
    public void onSuccess(int statusCode, Header[] header, JSONObject response) {
        
        DiplomatLog.logDebug("Diplo/ZPM/GRATFC/S", "success: unregistered hub" + response);
        // Removal goes by the hub's name, while the request addressed the hub by its MAC.
        application.getSession().removeController(hub.getName());

        // The Trigger fires after removal, so whatever it runs sees the session without this hub.
        callback.fire();
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray response) {
        // Failure!!!!
        DiplomatLog.logDebug("Diplo/DTFC/GRATFC/F", "failed unregistering hub" + String.valueOf(response));
    }
}
