/*
 * Saves the trigger form: after validation it builds a new device trigger model, puts it into the
 * mode, shows a progress dialog and sends the mode's activities, scene members and triggers
 * through ModeRequests.updateActivity.
 */
package com.obberex.diplomat.modes.edit;

import android.view.View;
import android.widget.EditText;

import com.legrand.intuity.R;
import com.obberex.diplomat.builders.ActivityModel;
import com.obberex.diplomat.callbacks.ModeRequests;
import com.obberex.diplomat.category.TriggerType;

class SaveTriggerListener implements View.OnClickListener {
    final TriggerConfigFragment owner;
    final EditText nameInput;

    SaveTriggerListener(TriggerConfigFragment owner, EditText nameInput) {
        this.owner = owner;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(View v) {

        if (owner.validateName(nameInput)) {
            owner.getApp().trackButtonPress(
                    R.string.analytics_cat_modes,
                    owner.getString(R.string.analytics_mode_trigger_config_save));

            ActivityModel inflatedModel = owner.buildTriggerModel(nameInput);

            inflatedModel.setSystemType(TriggerType.device);
            // When editing, the old trigger is removed by index before the new one is added, so
            // triggerId still points at the entry being replaced.
            if (owner.triggerId != -1) {
                owner.removeTrigger();
            }
            owner.mode.addTrigger(inflatedModel);

            owner.getApp().getUiFlowController().showProgressDialog(
                    "Hang tight\u2026",
                    "Saving changes to " + owner.mode
                            .getName() + " Mode",
                    true,
                    false);

            SaveModeCallback callback = new SaveModeCallback(owner.activity);

            // SaveModeCallback receives the result; goBack runs right after the call is made,
            // without waiting for that callback.
            ModeRequests.updateActivity(
                    owner.mode,
                    owner.mode.getActivities(),
                    owner.mode.getSceneMembers(),
                    owner.mode.getTriggers(),
                    callback);

            owner.goBack();
        }
    }
}
