/*
 * Listener for the activity-details request. Both stop and update hide the progress dialog. On
 * stop, a successful reply has its first JSON object parsed into an activity and handed to the
 * adapter's editor, and any other outcome is only logged.
 */
package com.obberex.diplomat.adapters;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.builders.ActivityBuilder;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the activity details reply started by ActivityListAdapter3.runActivity: opens the editor
 * on the first returned activity.
 */
class AutoActivityDetailsCallback implements MultiListener {

    final ActivityListAdapter3 adapter;

    AutoActivityDetailsCallback(ActivityListAdapter3 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onStart(Object... args) {
    }

    @Override
    public void onStop(Object... args) {
        DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
        // args[0] is the success flag and args[1] a result code that must be 0; only then is
        // args[2] read as the JSON array body. Null args or a null flag take the log branch
        // instead.
        if (args != null && args[0] != null && (Boolean) args[0] && (Integer) args[1] == 0) {
            JSONArray bodyArray = (JSONArray) args[2];
            // A null or empty array, or a first entry that is not an object, leaves bodyObject
            // null and only logs.
            JSONObject bodyObject = bodyArray != null ? bodyArray.optJSONObject(0) : null;
            if (bodyObject != null) {
                this.adapter.openActivityEditor(ActivityBuilder.parseActivity(bodyObject));
            } else {
                DiplomatLog.logDebug("Diplo/AALA/RA", "no activity in the details reply");
            }
        } else {
            DiplomatLog.logDebug("Diplo/AALA/RA", "didn't get a success OR got a fail on response");
        }
    }

    @Override
    public void onUpdate(Object... args) {
        DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
    }
}
