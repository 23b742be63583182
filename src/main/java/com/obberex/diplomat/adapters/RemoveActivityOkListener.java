/*
 * OK button of the remove-activity dialog. It closes the dialog and requests deletion of the scene
 * whose id was captured when the dialog was built. No callback is passed, so no reply is handled
 * here.
 */
package com.obberex.diplomat.adapters;

import android.content.DialogInterface;

import com.obberex.diplomat.callbacks.ActivityRequests;

class RemoveActivityOkListener implements DialogInterface.OnClickListener {

    final Integer activityId;

    final ActivityListAdapter adapter;

    RemoveActivityOkListener(ActivityListAdapter adapter, Integer activityId) {
        this.adapter = adapter;
        this.activityId = activityId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivityRequests.deleteActivity("Scene", activityId, null);
    }
}
