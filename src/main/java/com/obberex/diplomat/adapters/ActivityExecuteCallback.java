/*
 * Completion listener for the scene-activate request sent by ActivityClickListener. Whether the
 * request finishes or reports through onUpdate, it only hides the progress dialog and ignores the
 * result arguments.
 */
package com.obberex.diplomat.adapters;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;

class ActivityExecuteCallback implements MultiListener {

    final ActivityClickListener listener;

    ActivityExecuteCallback(ActivityClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart(Object... args) {
    }

    @Override
    public void onStop(Object... args) {
        DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
    }

    @Override
    public void onUpdate(Object... args) {
        DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
    }
}
