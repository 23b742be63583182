/*
 * Applies removal notices to the current controller's data. Each array element names a model type
 * in "what" and an id in "id", and the type picks which collection loses that id.
 */
package com.obberex.diplomat.sync;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.JsonArrayListener;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONArray;

class RemovalHandler implements JsonArrayListener {

    final RemovalManager manager;

    RemovalHandler(RemovalManager manager) {
        this.manager = manager;
    }

    @Override
    public void onJsonReceived(JSONArray jsonArray) {

        for (int i=0; i<jsonArray.length(); i++) {

            String modelType = jsonArray.optJSONObject(i).optString("what");
            Integer removedModelId = jsonArray.optJSONObject(i).optInt("id");

            if("DeviceListType".equals(modelType)) {
                DiplomatLog.logDebug("DEBUG: REMOVAL", "REMOVING DEVICE WITH ID: "+removedModelId.toString());
                // The controller is looked up again for each element, so removals apply to
                // whichever controller the session holds at that moment.
                DiplomatApplication.getInstance().getSession().getCurrentController().getDeviceManager().getDevices().removeById(removedModelId);
            } else if("RoomListV2Type".equals(modelType) || "RoomListType".equals(modelType)) {
                // Both room list types map to the same rooms collection.
                DiplomatApplication.getInstance().getSession().getCurrentController().getRoomManager().getRooms().removeById(removedModelId);
            } else if("UsersListType".equals(modelType)) {
                DiplomatApplication.getInstance().getSession().getCurrentController().getUserManager().getUsers().removeById(removedModelId);
            } else if("SceneListType".equals(modelType) ||
                    "EventListType".equals(modelType) ||
                    "TimerListType".equals(modelType)) {
                // Scenes, events and timers are not removed by id; the whole activity set is
                // refreshed instead, so the id goes unused here. Any other type is skipped.
                DiplomatApplication.getInstance().getSession().getCurrentController().getActivityManager().refreshActivities();
            }

        }

    }

}
