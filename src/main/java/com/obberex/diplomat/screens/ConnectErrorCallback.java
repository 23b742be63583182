/*
 * Receives the result of the forced state refresh that DeviceDetailFragment2 starts when its view
 * is created. onStart hands its parameters to onStop, so both check the result, and onUpdate only
 * hides the progress dialog. Every call ends by hiding the progress dialog, whatever the result.
 */
package com.obberex.diplomat.screens;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;
import lib.zonoff.diplomat.accessories.AppUtils;

//shows a connection error whenever the callback result is not true
class ConnectErrorCallback implements MultiListener {

    final DeviceDetailFragment2 owner;

    ConnectErrorCallback(DeviceDetailFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(Object... params) {
        // Start events are treated exactly like stop events.
        this.onStop(params);
    }

    @Override
    public void onStop(Object... params) {
        //determine if the connection was successfully established
        if (params != null && params[0] instanceof Boolean) {
            Boolean result = (Boolean) params[0];

            if (result == null || !result || params.length < 2 || params[1] == null || (Integer)params[1] != 0) {
                //error has occurred
                //show the error
                AppUtils.showAlert(this.owner.getActivity(), DiplomatApplication.getInstance().getResources().getString(R.string.text_thermostat_error_connect_title), DiplomatApplication.getInstance().getResources().getString(R.string.text_thermostat_error_connect_message));
            }
        }

        //hide progress
        DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
    }

    @Override
    public void onUpdate(Object... params) {
        // Update events only hide the progress dialog and never show an alert.
        DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
    }
}
