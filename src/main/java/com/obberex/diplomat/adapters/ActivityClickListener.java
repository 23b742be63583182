/*
 * Handles a tap on an activity row. It shows the busy spinner and uses the row position stored as
 * the view tag to look up the activity's id. It then sends a scene-activate request through a
 * ConnectWaitTask, with an ActivityExecuteCallback as the listener that hides the dialog
 * afterwards.
 */
package com.obberex.diplomat.adapters;

import android.view.View;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.security.DiplomatLog;

class ActivityClickListener implements View.OnClickListener {

    final ActivityListAdapter adapter;

    ActivityClickListener(ActivityListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        DiplomatApplication.getInstance().getUiFlowController().showBusySpinner(null, null);
        DiplomatLog.logDebug("Diplo/MALA/OCL", "Manual activity list item clicked.");
        // The tag is the Integer position set in ActivityListAdapter.getView, so it indexes the
        // adapter's activities list directly.
        Integer position = (Integer) view.getTag();
        int activityId = this.adapter.activities.get(position).getId();
        Message2 executeRequest = RequestFactory.createSceneActivateRequest(activityId);
        new ConnectWaitTask(DiplomatApplication.getInstance(), executeRequest, new ActivityExecuteCallback(this))
                .execute();
    }
}
