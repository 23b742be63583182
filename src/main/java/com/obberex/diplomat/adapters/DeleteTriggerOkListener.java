/*
 * Confirms deleting a trigger. It dismisses the dialog, shows a progress dialog, removes the model
 * from the adapter's list, and sends the mode with its reduced trigger list in an update request.
 * TriggerDeleteCallback then either reloads the mode on success or puts pendingDelete back on
 * failure.
 */
package com.obberex.diplomat.adapters;

import android.content.DialogInterface;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.builders.ActivityModel;
import com.obberex.diplomat.callbacks.ModeRequests;

class DeleteTriggerOkListener implements DialogInterface.OnClickListener {

    final TriggerListAdapter owner;

    final ActivityModel model;

    DeleteTriggerOkListener(TriggerListAdapter o, ActivityModel t) {
        owner = o;
        model = t;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        DiplomatApplication app = (DiplomatApplication) owner.activity.getApplication();
        app.getUiFlowController().showProgressDialog("Hang tight\u2026", "Deleting the trigger", true, false);
        // The local list changes before the reply arrives, so TriggerDeleteCallback has to undo
        // the removal if the update fails.
        owner.triggers.remove(model);
        owner.modeModel.setTriggers(owner.triggers);
        ModeRequests.updateActivity(owner.modeModel, owner.modeModel.getActivities(),
                owner.modeModel.getSceneMembers(), owner
                        .modeModel.getTriggers(), owner.deleteCallback);
    }
}
