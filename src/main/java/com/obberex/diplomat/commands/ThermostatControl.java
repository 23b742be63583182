/*
 * Maps the position interface onto thermostat requests: position is the setpoint, tilt is the mode
 * ordinal, inverted is energy save, and stopPosition sends the fan mode. A request is skipped when
 * the session already has an active entry for its destination. Otherwise a busy spinner is shown
 * and a thermostat callback handles the result. requestInitialState sends the current mode's
 * setpoint, and ThermostatModeCallback follows it with a mode request once that succeeds.
 */
package com.obberex.diplomat.commands;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.b.a.callbacks.PositionCallbacks;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.category.ThermostatMode;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.models.Thermostat;

/**
 * Command implementation for a thermostat. Implements most of the position
 * methods along with tilt
 */
public class ThermostatControl extends BaseDevice implements PositionCallbacks {

	/**
	 * The source must be a Thermostat so that the cast in loadLocalDocument holds.
	 */
	public ThermostatControl(Thermostat source, ConnectionScope scope) {
		super(source, scope);
	}

	@Override
	public void setPosition(int level, MultiListener listener) {
		// The current mode's ordinal is used as the tilt, so the mode stays the same and only the
		// setpoint changes.
		int tilt = loadLocalDocument().getMode().ordinal();
		setPositionAndTilt(level, tilt, listener);
	}

	/**
	 * Sends a setpoint change for the given mode, unless a request to the same
	 * destination is already pending.
	 */
	@Override
	public void setPositionAndTilt(int level, int tilt, MultiListener listener) {
		Message2 msg = RequestFactory.createThermostatSetpointRequest(level, tilt, loadLocalDocument().getInteger("id"));
		// While a request to the same destination is still active, the call returns with no
		// spinner and no callback to the listener.
		if (DiplomatApplication.getInstance().getSession().isEntryActive(msg.getDestination())) {
			return;
		}
		DiplomatApplication.getInstance().getUiFlowController().showBusySpinner(null, null);
		// ThermostatSetpointCallback stores the level as the current mode's setpoint once the
		// request succeeds.
		new ConnectWaitTask(DiplomatApplication.getInstance(), msg, new ThermostatSetpointCallback(this, listener, level)).execute();

	}
	
	/**
	 * Returns the model as a thermostat
	 * @return the thermostat model
	 */
	final Thermostat loadLocalDocument() {
		return (Thermostat) model;
	}

	@Override
	public void setTilt(int level, MultiListener listener) {
		Message2 msg = RequestFactory.createThermostatModeRequest(level, loadLocalDocument().getInteger("id"));
		if (DiplomatApplication.getInstance().getSession().isEntryActive(msg.getDestination())) {
			return;
		}
		DiplomatApplication.getInstance().getUiFlowController().showBusySpinner(null, null);
		new ConnectWaitTask(DiplomatApplication.getInstance(), msg, new ThermostatResetCallback(this, listener)).execute();
	}

	@Override
	public void setInverted(boolean enabled, MultiListener listener) {
		Message2 msg = RequestFactory.createThermostatEnergySaveRequest(enabled, loadLocalDocument().getInteger("id"));
		if (DiplomatApplication.getInstance().getSession().isEntryActive(msg.getDestination())) {
			return;
		}
		DiplomatApplication.getInstance().getUiFlowController().showBusySpinner(null, null);
		new ConnectWaitTask(DiplomatApplication.getInstance(), msg, new ThermostatPendingCallback(this, listener)).execute();

	}

	@Override
	public void stopPosition(MultiListener listener) {
		// The fan mode index comes from the Thermostat model, and the listener is only passed on.
		Message2 msg = RequestFactory.createThermostatFanModeRequest(loadLocalDocument().computeFanModeIndex(), loadLocalDocument().getInteger("id"));
		if (DiplomatApplication.getInstance().getSession().isEntryActive(msg.getDestination())) {
			return;
		}
		DiplomatApplication.getInstance().getUiFlowController().showBusySpinner(null, null);
		new ConnectWaitTask(DiplomatApplication.getInstance(), msg, new ThermostatStateCallback(this, listener)).execute();
	}

	@Override
	public void requestInitialState() {
		ThermostatMode tilt = loadLocalDocument().getMode();
		// Nothing is sent unless the current mode has a setpoint.
		Integer level = loadLocalDocument().getSetpointForMode(tilt);
		if (level != null && tilt != null) {
			MultiListener callback = new ThermostatModeCallback(this, tilt);
			setPositionAndTilt(level, loadLocalDocument().getMode().ordinal(), callback);
		}
	}
}
