/*
 * Static entry points that send activity requests. Each builds a message with RequestFactory,
 * wraps the caller's listener in the matching callback class and runs it in a ConnectWaitTask on
 * the application singleton, so results arrive later through the listener. Invalid arguments end
 * the call early: create, edit and details then report onStop(false), while delete only logs.
 */
package com.obberex.diplomat.callbacks;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ActivityFilter;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONObject;

public class ActivityRequests {

    /**
     * The filters go straight into the request, and the wrapper drops the start event, so the
     * listener sees only stop and update.
     */
    public static void loadActivities(MultiListener l, ActivityFilter... filters) {
        DiplomatApplication app = DiplomatApplication.getInstance();
        Message2 msg = RequestFactory.createActivityGetListsRequest(filters);
        new ConnectWaitTask(app, msg, new ActivitiesLoadCallback(l)).execute();
    }

    public static void deleteActivity(String activitySystemType, Integer deviceId, MultiListener callback) {
        // An empty type string is rejected as well, and the callback is not told, so a caller
        // waiting on it gets no event.
        if(activitySystemType == null || activitySystemType.isEmpty() || deviceId == null) {
            DiplomatLog.logDebug("Diplo/AC/DA", "systemType or id is null");
            return;
        }

        DiplomatApplication app = DiplomatApplication.getInstance();
        Message2 msg = RequestFactory.createActivityDeleteRequest(activitySystemType, deviceId);
        new ConnectWaitTask(app, msg, new ActivityDeleteCallback(callback)).execute();
    }

    public static void createActivity(JSONObject activityAsCreateType, MultiListener callback) {
        // A null body reports failure at once through onStop(false), without sending anything.
        if(activityAsCreateType == null) {
            DiplomatLog.logDebug("Diplo/AC/CNA", "activityAsCreateType is null");
            if(callback != null) {
                callback.onStop(false);
            }
            return;
        }

        DiplomatApplication app = DiplomatApplication.getInstance();
        Message2 msg = RequestFactory.createActivityCreateRequest(activityAsCreateType);
        new ConnectWaitTask(app, msg, new ActivityCreateCallback(callback)).execute();
    }

    public static void editActivity(JSONObject activityAsDetailsType, MultiListener callback) {
        // Same early failure as create when the JSON is null.
        if(activityAsDetailsType == null) {
            DiplomatLog.logDebug("Diplo/AC/EA", "activityAsDetailsType is null");
            if(callback != null) {
                callback.onStop(false);
            }
            return;
        }

        DiplomatApplication app = DiplomatApplication.getInstance();
        Message2 msg = RequestFactory.createActivityUpdateRequest(activityAsDetailsType);
        new ConnectWaitTask(app, msg, new ActivityEditCallback(callback)).execute();
    }

    public static void getActivityDetails(Integer id, String systemType, MultiListener callback) {
        // Unlike delete, an empty systemType passes this check; only null values are rejected.
        if(id == null || systemType == null) {
            DiplomatLog.logDebug("Diplo/AC/GAD", "any of {id, systemType} is/are null");
            if(callback != null) {
                callback.onStop(false);
            }
            return;
        }

        DiplomatApplication app = DiplomatApplication.getInstance();
        Message2 msg = RequestFactory.createActivityGetDetailsRequest(id, systemType);
        new ConnectWaitTask(app, msg, new ActivityDetailsCallback(callback)).execute();
    }

}
