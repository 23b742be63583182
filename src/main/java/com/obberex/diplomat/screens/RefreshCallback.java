/*
 * Progress callback for a device refresh: a busy spinner with empty title and message is shown
 * when the refresh starts, and the progress dialog is hidden on an update and again on stop.
 */
package com.obberex.diplomat.screens;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;

class RefreshCallback implements MultiListener {
    final BaseFragment fragment;

    RefreshCallback(BaseFragment baseFragment) {
        this.fragment = baseFragment;
    }

    @Override
    public void onStart(Object... params) {
        DiplomatApplication.getInstance().getUiFlowController().showBusySpinner("", "");
    }

    @Override
    public void onUpdate(Object... params) {
        DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
    }

    @Override
    public void onStop(Object... params) {
        DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
    }
}
