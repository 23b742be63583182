/*
 * Receives the result of a state update sent by DeviceDetailFragment2's Apply button. onStop and
 * onUpdate run the same steps: hide the progress dialog, read a Boolean result and an Integer
 * code, and on failure show an alert and refresh the owner's content to undo the change. onStart
 * does nothing. A failure report therefore needs the owner's content to be set.
 */
package com.obberex.diplomat.screens;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.views.thermostat.ThermostatDetailView;
import lib.zonoff.diplomat.accessories.AppUtils;

//shows an error and reverts the view when a state update fails
class GeneralErrorCallback implements MultiListener {

    /**
     * The fragment whose content supplies the alert context and is refreshed after a failure.
     */
    final DeviceDetailFragment2 owner;

    GeneralErrorCallback(DeviceDetailFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(Object... params) {
    }

    @Override
    public void onStop(Object... params) {
        //hide progress
        DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();

        // params must hold at least two entries. A null result counts as false and a null code as
        // -10, and only result true with code 0 passes; for example (true, null) gives -10 and
        // fails, and (null, 0) fails.
        if (params != null) {
            //determine the error
            Boolean result = params[0] != null ? (Boolean)params[0] : false;
            Integer code = params[1] != null ? (Integer)params[1] : -10;

            if (!result.booleanValue() || code.intValue() != 0) {
                // Thermostat content gets the thermostat error texts; any other content gets the
                // general device error texts.
                if (this.owner.content instanceof ThermostatDetailView) {
                    AppUtils.showAlert(this.owner.content.getItemView().getContext(), DiplomatApplication.getInstance().getResources().getString(R.string.text_thermostat_error_title), DiplomatApplication.getInstance().getResources().getString(R.string.text_thermostat_error_message));
                } else {
                    AppUtils.showAlert(this.owner.content.getItemView().getContext(), DiplomatApplication.getInstance().getResources().getString(R.string.text_device_general_error_title), DiplomatApplication.getInstance().getResources().getString(R.string.text_device_general_error_message));
                }

                //revert the view to its previous state
                this.owner.content.refresh();
            }
        }
    }

    /**
     * Update events get the same treatment as stop events: hide progress, then alert and refresh
     * on failure.
     */
    @Override
    public void onUpdate(Object... params) {
        //hide progress
        DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();

        if (params != null) {
            //determine the error
            Boolean result = params[0] != null ? (Boolean)params[0] : false;
            // Same defaults as onStop: a null code becomes -10, which counts as failure.
            Integer code = params[1] != null ? (Integer)params[1] : -10;

            if (!result.booleanValue() || code.intValue() != 0) {

                if (this.owner.content instanceof ThermostatDetailView) {
                    AppUtils.showAlert(this.owner.content.getItemView().getContext(), DiplomatApplication.getInstance().getResources().getString(R.string.text_thermostat_error_title), DiplomatApplication.getInstance().getResources().getString(R.string.text_thermostat_error_message));
                } else {
                    AppUtils.showAlert(this.owner.content.getItemView().getContext(), DiplomatApplication.getInstance().getResources().getString(R.string.text_device_general_error_title), DiplomatApplication.getInstance().getResources().getString(R.string.text_device_general_error_message));
                }

                //revert the view to its previous state
                this.owner.content.refresh();
            }
        }
    }
}
