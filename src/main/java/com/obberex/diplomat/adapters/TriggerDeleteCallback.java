/*
 * Handles the reply to the mode update sent when a trigger is deleted. On success with result code
 * 0 it reloads the mode from the current controller. Otherwise it alerts the user and puts
 * pendingDelete back into the list. In both cases the list is redrawn afterwards.
 */
package com.obberex.diplomat.adapters;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;
import lib.zonoff.diplomat.accessories.AppUtils;

class TriggerDeleteCallback implements MultiListener {

    final TriggerListAdapter owner;

    TriggerDeleteCallback(TriggerListAdapter o) {
        owner = o;
    }

    @Override
    public void onStart(Object... objects) {
    }

    @Override
    public void onStop(Object... result) {

        // result holds a success flag at index 0 and a result code at index 1, and both must
        // signal success.
        boolean successfulDelete = (Boolean) result[0];

        if (successfulDelete && (Integer) result[1] == 0) {
            DiplomatApplication diplomatApplication = (DiplomatApplication) owner.activity.getApplication();
            // modeModel and triggers are both replaced, so later edits work on the stored mode
            // rather than on the locally reduced copy.
            owner.modeModel = diplomatApplication.getSession().getCurrentController()
                    .getMode(owner.modeModel.getId());
            owner.triggers = owner.modeModel.getTriggers();
        } else {
            AppUtils.showAlert(owner.activity, "Couldn't delete the trigger", owner.activity.getString(R.string
                    .error_saving_triggers));

            // Put the trigger removed before the request back into the list
            if (owner.pendingDelete != null) {
                owner.triggers.add(owner.pendingDelete);
                owner.modeModel.setTriggers(owner.triggers);
            }
        }

        owner.notifyDataSetChanged();
    }

    @Override
    public void onUpdate(Object... progress) {
        // onUpdate only shows the failure alert; the trigger list stays as the delete left it.
        AppUtils.showAlert(owner.activity, "Couldn't delete the trigger", owner.activity.getString(R.string
                .error_saving_triggers));
    }
}
