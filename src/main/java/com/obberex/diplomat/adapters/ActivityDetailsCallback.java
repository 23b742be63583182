/*
 * Takes the reply to the activity-details request started by ActivityListAdapter.editActivity and
 * first hides the progress dialog. On success it parses the first JSON object of the reply body
 * into an ActivityModel and hands it to the adapter's openConfigure. Failures and cancellation are
 * only logged.
 */
package com.obberex.diplomat.adapters;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.builders.ActivityBuilder;
import com.obberex.diplomat.builders.ActivityModel;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONArray;
import org.json.JSONObject;

class ActivityDetailsCallback implements MultiListener {

    final ActivityListAdapter adapter;

    ActivityDetailsCallback(ActivityListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onStart(Object... args) {
    }

    @Override
    public void onStop(Object... args) {

        DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();

        // args holds a success flag at index 0, a result code at index 1 that must be 0, and the
        // body JSONArray at index 2. The checks short-circuit, so a null or false flag never
        // reaches the casts of the later entries.
        if (args != null && args[0] != null && (Boolean) args[0] && (Integer) args[1] == 0) {

            JSONArray bodyArray = (JSONArray) args[2];

            if (bodyArray != null) {

                // Only the first element is read. optJSONObject returns null when the array is
                // empty or that element is not an object, and the next check catches that.
                JSONObject bodyObject = bodyArray.optJSONObject(0);
                if (bodyObject != null) {

                    ActivityModel nextActivity = ActivityBuilder.parseActivity(bodyObject);
                    this.adapter.openConfigure(nextActivity);
                }
                else {
                    DiplomatLog.logDebug("Diplo/MALA/EA", "bodyObject was null");
                }
            }

            else {
                DiplomatLog.logDebug("Diplo/MALA/EA", "bodyArray was null");
            }
        }

        else {
            DiplomatLog.logDebug("Diplo/MALA/EA", "didn't get a success OR got a fail on response");
        }
    }

    @Override
    public void onUpdate(Object... args) {
        // onUpdate is treated as a cancelled request: the dialog is hidden and no configure screen
        // opens.
        DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
        DiplomatLog.logDebug("Diplo/MALA/EA", "activity details get was cancelled");
    }
}
