/*
 * Turns a user's choice in the mode radio group into a mode command, which is sent unless the
 * session already has an active entry for that destination.
 */
package com.obberex.diplomat.views.thermostat;

import android.widget.RadioGroup;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.category.ThermostatMode;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.commands2.RequestFactory;

/**
 * Handle when the radio button changes.
 */
class ModeCheckListener implements RadioGroup.OnCheckedChangeListener {

    final ThermostatView thermostatView;

    ModeCheckListener(final ThermostatView thermostatView_) {

        thermostatView = thermostatView_;
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {

        // refresh calls check on this group, which fires this listener; those calls happen while
        // updating is set and are dropped here.
        if (!thermostatView.updating) {

            thermostatView.setControlsEnabled(false);

            final ThermostatMode mode = thermostatView.modeForRadioId(group.getCheckedRadioButtonId());

            // The request is built only to learn its destination for the check below; the command
            // itself goes out through setTilt with the mode's ordinal.
            final Message2 request = RequestFactory.createThermostatModeRequest(mode.ordinal(), thermostatView.thermostat.getInteger("id").intValue());

            if (!DiplomatApplication.getInstance().getSession().isEntryActive(request.getDestination())) {
                DiplomatApplication.getInstance().getUiFlowController().showBusySpinner(null, null);
                thermostatView.commands.setTilt(mode.ordinal(), new ModeChangeCallback(this, mode));
            }
        }
    }

}
