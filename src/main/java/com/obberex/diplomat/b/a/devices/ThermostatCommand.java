/*
 * Changes a locally held thermostat model in response to position-style callbacks. Each setter
 * writes one field of the Thermostat in the shared model, reports success through postCallback,
 * then notifies the header's listeners with a key for the changed field. Position sets a setpoint,
 * tilt selects a mode, the inverted flag sets energy-save mode, and stop stores the fan mode. None
 * of these methods builds a network request, and requestInitialState does nothing.
 */
package com.obberex.diplomat.b.a.devices;

import com.obberex.diplomat.b.a.callbacks.PositionCallbacks;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.category.ThermostatMode;
import com.obberex.diplomat.models.Thermostat;

public class ThermostatCommand extends BaseDevice implements
        PositionCallbacks {

    public ThermostatCommand(Thermostat thermostat,
                             ConnectionScope scope) {
        super(thermostat, scope);
    }

    /**
     * Casts the shared model field, so it relies on the constructor having been given a
     * Thermostat.
     */
    public Thermostat loadLocalDocument() {
        return (Thermostat) model;
    }

    @Override
    public void setPosition(int position, MultiListener listener) {
        loadLocalDocument().setSetpointForCurrentMode(position);
        postCallback(listener, true);
        model.getHeader().notifyListeners("setTemp");
    }

    @Override
    public void setPositionAndTilt(int position, int tilt, MultiListener listener) {
        // Here tilt picks which mode's setpoint changes, so one call can set a setpoint for a mode
        // other than the current one.
        ThermostatMode mode = ThermostatMode.fromIndex(tilt);
        loadLocalDocument().setSetpointForMode(position, mode);
        postCallback(listener, true);
        model.getHeader().notifyListeners("setTemp");
    }

    @Override
    public void setTilt(int tilt, MultiListener listener) {
        // With N modes, only indexes 0 to N-1 are accepted; -1 or N report false and leave the
        // mode unchanged.
        if(tilt >= 0 && tilt < ThermostatMode.values().length) {
            loadLocalDocument().setMode(ThermostatMode.values()[tilt]);
            postCallback(listener, true);
        } else {
            postCallback(listener, false);
        }
        // Runs on both branches, so "mode" listeners are notified even when the tilt was rejected.
        model.getHeader().notifyListeners("mode");
    }

    @Override
    public void setInverted(boolean powerOn, MultiListener listener) {
        loadLocalDocument().setEnergySaveMode(powerOn);

        postCallback(listener, true);
        model.getHeader().notifyListeners("engSaveMode");
    }

    @Override
    public void stopPosition(MultiListener listener) {
        loadLocalDocument().storeFanMode();
        postCallback(listener, true);
        model.getHeader().notifyListeners("fanMode");
    }

    @Override
    public void requestInitialState() {
    }

}
