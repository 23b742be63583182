/*
 * Handles the scene add response. It stores the new scene id on the model and hands over to
 * createActivity, which adds the notification and members. A failed or empty response reports
 * false to the listener.
 */
package com.obberex.diplomat.builders;

import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.TriggerType;

import org.json.JSONArray;
import org.json.JSONObject;

class SceneCreateCallback implements MultiListener {

    final ActivityBuilder builder;
    final MultiListener callback;
    final ActivityModel model;

    SceneCreateCallback(ActivityBuilder builder, ActivityModel model, MultiListener next) {
        this.builder = builder;
        this.model = model;
        this.callback = next;
    }

    @Override
    public void onStart(Object... parameters) {

    }

    @Override
    public void onStop(Object... parameters) {

        if ((boolean) parameters[0] && (int) parameters[1] == 0 && parameters[2] != null) {
            // SCENE CREATED
            JSONArray sceneIdArray = (JSONArray) parameters[2];
            JSONObject sceneIdObject = sceneIdArray.optJSONObject(0);
            // saveSceneMembers unboxes this id, so it must be stored before createActivity runs.
            model.getScene().put("id", sceneIdObject.optInt("id"));
            if (model.getSystemType() != TriggerType.button) {
            }
            // every activity type continues the same way
            builder.createActivity(model, callback);
        } else {
            callback.onStop(false);
        }

    }

    @Override
    public void onUpdate(Object... parameters) {
        callback.onUpdate(parameters);
    }

}
