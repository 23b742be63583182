/*
 * Binds one thermostat row in a device list: it resolves the Thermostat model from the row's data,
 * then draws setpoints, ambient temperature, mode and fan state. It also wires the mode radio
 * group, the energy-saving and fan switches and the heat and cool plus-minus buttons. Each user
 * action disables the controls, sends a command through commands and passes a callback. That
 * callback later compares the model with the requested value, fetches fresh controller data if
 * they differ, and calls refresh. refresh redraws with updating set, then re-enables controls
 * according to the current mode and what the thermostat supports.
 */
package com.obberex.diplomat.views.thermostat;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.category.ThermostatMode;
import com.obberex.diplomat.b.a.callbacks.PositionCallbacks;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.Thermostat;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.views.GuardedDeviceView;
import com.obberex.diplomat.views.ModeColors;

class ThermostatView extends GuardedDeviceView {
    // Set while the display is refreshed, so the listeners ignore programmatic changes.
    boolean updating;
    /**
     * Used to look up the thermostat in register/unregister when thermostat has not been resolved yet;
     * bindContent looks it up from data instead.
     */
    final Device thermostatId;
    /**
     * Resolved by register or unregister while still null, and replaced on each bindContent; every
     * drawing and command method reads it.
     */
    Thermostat thermostat;
    /**
     * These four buttons are looked up in bindContent; each stays null when the row's layout lacks
     * the matching switch, and most uses guard against that.
     */
    private RadioButton energySavingsOnButton;
    private RadioButton energySavingsOffButton;
    private RadioButton fanOnButton;
    private RadioButton fanOffButton;

    final DeviceListFactory host;
    /**
     * Sends the thermostat commands; each call here gets a callback that decides whether to fetch
     * fresh data before refreshing.
     */
    final PositionCallbacks commands;

    ThermostatView(final DeviceListFactory listFactory, final ObberexJsonObject item_, final String[] keys_,
                   final int viewType_, final Device id,
                   final PositionCallbacks commands_) {
        super(item_, keys_, viewType_);
        host = listFactory;

        thermostatId = id;
        commands = commands_;
    }

    /**
     * Resolves thermostat the same way as unregister, so listeners are added to and removed from the
     * same header. With null keys, or no thermostat found, nothing is registered.
     */
    @Override
    public void register() {
        if (thermostat == null) {
            if (data instanceof Device) {

                thermostat = DiplomatApplication.getInstance().getSession().getCurrentController().getThermostatForDevice(thermostatId);
            } else if (data instanceof Thermostat) {

                thermostat = (Thermostat) data;
            }
        }

        if (ids != null && thermostat != null) {
            for (final String key : ids) {
                thermostat.getHeader().addListener(key, this);
            }
        }
    }

    /**
     * Repeats the lazy lookup from register so removal works even if bindContent never ran.
     */
    @Override
    public void unregister() {
        if (thermostat == null) {
            if (data instanceof Device) {

                thermostat = DiplomatApplication.getInstance().getSession().getCurrentController().getThermostatForDevice(thermostatId);
            } else if (data instanceof Thermostat) {

                thermostat = (Thermostat) data;
            }
        }

        if (ids != null && thermostat != null) {
            for (final String key : ids) {
                thermostat.getHeader().removeListener(key, this);
            }
        }
    }

    /**
     * Re-resolves thermostat on every bind, replacing any instance cached by register.
     */
    @Override
    public void bindContent() {
        // If data is neither a Device nor a Thermostat, the previously resolved thermostat is
        // kept.
        if (data instanceof Device) {

            thermostat = DiplomatApplication.getInstance().getSession().getCurrentController().getThermostatForDevice((Device) data);
        } else if (data instanceof Thermostat) {

            thermostat = (Thermostat) data;
        }

        // Both switches use the same child ids, off and on, so each pair is looked up inside its
        // own container.
        final View energySaveView = itemView.findViewById(R.id.energy_savings_switch);
        if (energySaveView != null) {
            energySavingsOffButton = (RadioButton) energySaveView.findViewById(R.id.off);
            energySavingsOnButton = (RadioButton) energySaveView.findViewById(R.id.on);
        }

        final View fanView = itemView.findViewById(R.id.fan_auto_switch);
        if (fanView != null) {
            fanOffButton = (RadioButton) fanView.findViewById(R.id.off);
            fanOnButton = (RadioButton) fanView.findViewById(R.id.on);
        }

        // The row is drawn before listeners are set; on a reused row the earlier mode listener is
        // still attached, and updating keeps it from reacting to the check made by this redraw.
        refresh();

        final RadioGroup modeGroup = (RadioGroup) itemView.findViewById(R.id.group_thermostat_mode);
        if (modeGroup != null) {
            modeGroup.setOnCheckedChangeListener(new ModeCheckListener(this));
        }

        if (energySavingsOffButton != null) {
            energySavingsOffButton.setOnClickListener(new EnergySavingsOffListener(this));
        }
        if (energySavingsOnButton != null) {
            energySavingsOnButton.setOnClickListener(new EnergySavingsOnListener(this));
        }

        if (fanOffButton != null) {
            fanOffButton.setOnClickListener(new FanOffListener(this));
        }

        if (fanOnButton != null) {
            fanOnButton.setOnClickListener(new FanOnListener(this));
        }

        final View heatPlusMinusView = itemView.findViewById(R.id.plus_minus_heat);
        if (heatPlusMinusView != null) {
            final View minusView = heatPlusMinusView.findViewById(R.id.minus_button);
            final View plusView = heatPlusMinusView.findViewById(R.id.plus_button);
            // Minus adds -1 and plus adds 1 to the heat setpoint; the cool pair below does the
            // same for cooling.
            minusView.setOnClickListener(new SetpointClickListener(-1, ThermostatMode.Heat));
            plusView.setOnClickListener(new SetpointClickListener(1, ThermostatMode.Heat));
        }
        final View coolPlusMinusView = itemView.findViewById(R.id.plus_minus_cool);
        if (coolPlusMinusView != null) {
            final View minusView = coolPlusMinusView.findViewById(R.id.minus_button);
            final View plusView = coolPlusMinusView.findViewById(R.id.plus_button);
            minusView.setOnClickListener(new SetpointClickListener(-1, ThermostatMode.Cool));
            plusView.setOnClickListener(new SetpointClickListener(1, ThermostatMode.Cool));
        }
    }

    /**
     * Chooses which setpoint a plus or minus tap changes, based on the button's mode and the
     * model's energy-save flag, then sends the old value plus step.
     */
    class SetpointClickListener implements View.OnClickListener {

        /**
         * Gives SetpointCallback2 and SetpointRefreshCallback a way back to this view.
         */
        final ThermostatView thermostatView = ThermostatView.this;
        int step;
        ThermostatMode mode;

        public SetpointClickListener(int step_, ThermostatMode mode_) {
            step = step_;
            mode = mode_;
        }

        @Override
        public void onClick(View v) {

            if (!updating) {
                setControlsEnabled(false);

                Integer setpoint = null;
                Integer setpointMode = null;
                // With a null energy-save flag neither inner branch sets anything, so the tap only
                // redraws.
                if (ThermostatMode.Cool.equals(mode)) {

                    if (Boolean.TRUE.equals(thermostat.getEnergySaveEnabled())) {
                        setpoint = thermostat.getEnergySaveCoolSetpoint();
                        setpointMode = ThermostatMode.EnergySaveCool.ordinal();
                    } else if (Boolean.FALSE.equals(thermostat.getEnergySaveEnabled())) {
                        setpoint = thermostat.getCoolSetpoint();
                        setpointMode = ThermostatMode.Cool.ordinal();
                    }
                } else if (ThermostatMode.Heat.equals(mode)) {

                    if (Boolean.TRUE.equals(thermostat.getEnergySaveEnabled())) {
                        setpoint = thermostat.getEnergySaveHeatSetpoint();
                        setpointMode = ThermostatMode.EnergySaveHeat.ordinal();
                    } else if (Boolean.FALSE.equals(thermostat.getEnergySaveEnabled())) {
                        setpoint = thermostat.getHeatSetpoint();
                        setpointMode = ThermostatMode.Heat.ordinal();
                    }
                }

                // Example: cool minus with energy saving on and an energy-save cool setpoint of 24
                // sends 23 with EnergySaveCool's ordinal, and the callback later checks the model
                // for 23.
                if (setpoint != null && setpointMode != null) {
                    final int intValue = setpointMode;
                    final int newSetpoint = setpoint + step;
                    commands.setPositionAndTilt(newSetpoint, intValue, new SetpointCallback2(this, intValue, newSetpoint));
                } else {
                    // Nothing is sent; the redraw re-enables the controls disabled above according
                    // to the mode.
                    refresh();
                }
            }
        }
    }

    /**
     * Switches the model's mode to or from its energy-saving variant and sends the new flag; in
     * Auto it sends the flag with the mode unchanged.
     */
    void setEnergySaving(boolean saving) {

        // A null mode, or a refresh in progress, ignores the request and leaves the controls as
        // they are.
        if (!updating && thermostat.getMode() != null) {
            setControlsEnabled(false);

            boolean doIt = false;
            if (saving && thermostat.getMode().equals(ThermostatMode.Cool)) {
                // The local model's mode changes before the command goes out, so a redraw without
                // a fetch already shows the new mode.
                thermostat.setMode(ThermostatMode.EnergySaveCool);
                doIt = true;
            } else if (saving && thermostat.getMode().equals(ThermostatMode.Heat)) {
                thermostat.setMode(ThermostatMode.EnergySaveHeat);
                doIt = true;
            } else if (!saving && thermostat.getMode().equals(ThermostatMode.EnergySaveCool)) {
                thermostat.setMode(ThermostatMode.Cool);
                doIt = true;
            } else if (!saving && thermostat.getMode().equals(ThermostatMode.EnergySaveHeat)) {
                thermostat.setMode(ThermostatMode.Heat);
                doIt = true;
            } else if (thermostat.getMode().equals(ThermostatMode.Auto)) {
                doIt = true;
            }

            // Example: asking for saving while already in EnergySaveHeat, or any request while
            // Off, matches no branch and only redraws.
            if (doIt) {
                commands.setInverted(saving, new EnergySavingCallback(this, saving));
            } else {
                refresh();
            }
        }
    }

    /**
     * The command call carries only the callback; isOn is used only by FanCallback when it
     * compares the model afterwards.
     */
    final void setFan(boolean isOn) {

        if (!updating && thermostat.getFanMode() != null) {
            setControlsEnabled(false);

            commands.stopPosition(new FanCallback(this, isOn));
        }
    }

    @Override
    public void refresh() {

        // updating is set around the redraw so that the mode listener, fired by the group's check
        // call, skips sending a command.
        updating = true;
        updateDisplay();

        // Every refresh, including those that end a command, hides the progress dialog.
        DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
        updating = false;
    }

    private void updateDisplay() {

        // Each setpoint text shows the energy-save or normal setpoint according to the flag. For
        // example, a true flag with an energy-save cool setpoint of 24 shows 24, while a null flag
        // or null setpoint shows the not-available string.
        final int coolDefaultId = R.string.temperature_setpoint_na;
        final int heatDefaultId = R.string.temperature_setpoint_na;
        String coolDefaultString = DiplomatApplication.getInstance().getResources().getString(coolDefaultId);
        String heatDefaultString = DiplomatApplication.getInstance().getResources().getString(heatDefaultId);

        String cool_temp_text = "";
        if (thermostat.getEnergySaveEnabled() != null && thermostat.getEnergySaveEnabled().booleanValue() && thermostat.getEnergySaveCoolSetpoint() != null) {
            cool_temp_text = thermostat.getEnergySaveCoolSetpoint().toString();
        } else if (thermostat.getEnergySaveEnabled() != null && !thermostat.getEnergySaveEnabled().booleanValue() && thermostat.getCoolSetpoint() != null) {
            cool_temp_text = thermostat.getCoolSetpoint().toString();
        } else {
            cool_temp_text = coolDefaultString;
        }
        ((TextView) itemView.findViewById(R.id.text_cooling_temp)).setText(cool_temp_text);

        String heat_temp_text = "";
        if (thermostat.getEnergySaveEnabled() != null && thermostat.getEnergySaveEnabled().booleanValue() && thermostat.getEnergySaveHeatSetpoint() != null) {
            heat_temp_text = thermostat.getEnergySaveHeatSetpoint().toString();
        } else if (thermostat.getEnergySaveEnabled() != null && !thermostat.getEnergySaveEnabled().booleanValue() && thermostat.getHeatSetpoint() != null) {
            heat_temp_text = thermostat.getHeatSetpoint().toString();
        } else {
            heat_temp_text = heatDefaultString;
        }
        ((TextView) itemView.findViewById(R.id.text_heating_temp)).setText(heat_temp_text);

        // The ambient text is coloured by mode, and a null mode is passed to ModeColors as it is.
        if (thermostat.getAmbientTemp() != null) {
            ((TextView) itemView.findViewById(R.id.text_current_temp)).setText(thermostat.getAmbientTemp().toString());
        } else {
            ((TextView) itemView.findViewById(R.id.text_current_temp)).setText(DiplomatApplication.getInstance().getResources().getString(R.string.temperature_setpoint_na));
        }
        ((TextView) itemView.findViewById(R.id.text_current_temp)).setTextColor(ModeColors.getModeColor(
                DiplomatApplication.getInstance(), thermostat.getMode()));

        if (thermostat.getMode() != null) {
            ((TextView) itemView.findViewById(R.id.text_mode)).setText(thermostat.getMode().toString());
        } else {
            ((TextView) itemView.findViewById(R.id.text_mode)).setText("");
        }

        if (thermostat.getFanMode() != null) {
            ((TextView) itemView.findViewById(R.id.text_fan)).setText(thermostat.getFanMode().toString());
        } else {
            ((TextView) itemView.findViewById(R.id.text_fan)).setText("");
        }

        // This check fires ModeCheckListener, which ignores it because updating is set.
        final RadioGroup modeGroup = (RadioGroup) itemView.findViewById(R.id.group_thermostat_mode);
        if (modeGroup != null) {

            if (thermostat.getMode() != null) {
                // Modes without a radio button, such as Ignore, and a null mode leave no button
                // checked.
                if (radioIdForMode(thermostat.getMode()) != null) {
                    modeGroup.check(radioIdForMode(thermostat.getMode()).intValue());
                } else {
                    modeGroup.clearCheck();
                }
            } else {
                modeGroup.clearCheck();
            }
        }

        // A null energy-save flag is shown as off, and a null fan auto flag below is shown as off
        // too.
        if (thermostat.getEnergySaveEnabled() != null) {
            if (energySavingsOnButton != null) {
                energySavingsOnButton.setChecked(thermostat.getEnergySaveEnabled().booleanValue());
            }
            if (energySavingsOffButton != null) {
                energySavingsOffButton.setChecked(!thermostat.getEnergySaveEnabled().booleanValue());
            }
        } else {
            if (energySavingsOnButton != null) {
                energySavingsOnButton.setChecked(false);
            }
            if (energySavingsOffButton != null) {
                energySavingsOffButton.setChecked(true);
            }
        }

        if (thermostat.isFanAutoMode() != null) {
            if (fanOnButton != null) {
                fanOnButton.setChecked(thermostat.isFanAutoMode().booleanValue());
            }
            if (fanOffButton != null) {
                fanOffButton.setChecked(!thermostat.isFanAutoMode().booleanValue());
            }
        } else {
            if (fanOnButton != null) {
                fanOnButton.setChecked(false);
            }
            if (fanOffButton != null) {
                fanOffButton.setChecked(true);
            }
        }

        // This runs last so that its mode-based enabling restores the switches, plus-minus buttons
        // and mode radio buttons after a command disabled them; the radio group view itself is not
        // touched there.
        updateRadioButtons(thermostat);
    }

    /**
     * Disables every input before a command is sent; re-enabling comes from updateRadioButtons
     * during refresh, which sets each control per mode.
     */
    void setControlsEnabled(Boolean enabled) {

        if (itemView.findViewById(R.id.group_thermostat_mode) != null) {
            itemView.findViewById(R.id.group_thermostat_mode).setEnabled(enabled);
        }

        if (energySavingsOffButton != null) {
            energySavingsOffButton.setEnabled(enabled);
        }
        if (energySavingsOnButton != null) {
            energySavingsOnButton.setEnabled(enabled);
        }
        if (fanOffButton != null) {
            fanOffButton.setEnabled(enabled);
        }
        if (fanOnButton != null) {
            fanOnButton.setEnabled(enabled);
        }

        final View heatPlusMinusView = itemView.findViewById(R.id.plus_minus_heat);
        if (heatPlusMinusView != null) {
            final View minusView = heatPlusMinusView.findViewById(R.id.minus_button);
            final View plusView = heatPlusMinusView.findViewById(R.id.plus_button);
            minusView.setEnabled(enabled);
            plusView.setEnabled(enabled);
        }
        final View coolPlusMinusView = itemView.findViewById(R.id.plus_minus_cool);
        if (coolPlusMinusView != null) {
            final View minusView = coolPlusMinusView.findViewById(R.id.minus_button);
            final View plusView = coolPlusMinusView.findViewById(R.id.plus_button);
            minusView.setEnabled(enabled);
            plusView.setEnabled(enabled);
        }
    }

    /**
     * Energy-saving variants share the radio button of their base mode; any other mode maps to
     * null, which makes the caller clear the group.
     */
    private Integer radioIdForMode(final ThermostatMode mode) {

        Integer radioId = null;

        if (mode != null) {
            switch (mode) {
                case Off:
                    radioId = R.id.rb_off;
                    break;
                case Heat:
                case EnergySaveHeat:
                    radioId = R.id.rb_heat;
                    break;
                case Cool:
                case EnergySaveCool:
                    radioId = R.id.rb_cool;
                    break;
                case Auto:
                    radioId = R.id.rb_auto;
                    break;
                default:
                    break;
            }
        }

        return radioId;
    }

    /**
     * The energy-saving on button decides the variant for cool and heat; for example, rb_cool with
     * it checked gives EnergySaveCool, and an unlisted id gives null.
     */
    ThermostatMode modeForRadioId(final int radioId) {
        final Boolean energySave = energySavingsOnButton.isChecked();
        final ThermostatMode mode =
                (radioId == R.id.rb_off ? ThermostatMode.Off : radioId == R.id.rb_auto ? ThermostatMode.Auto : radioId == R.id.rb_ignore ? ThermostatMode.Ignore : radioId == R.id.rb_cool ?
                        (energySave.booleanValue() ? ThermostatMode.EnergySaveCool : ThermostatMode.Cool) : radioId == R.id.rb_heat ?
                        (energySave.booleanValue() ? ThermostatMode.EnergySaveHeat : ThermostatMode.Heat) : null);

        return mode;
    }

    private void updateRadioButtons(final Thermostat thermostat) {
        // Mode radio buttons follow what the thermostat supports, whatever the current mode is.
        setEnabledForId(R.id.rb_heat, thermostat.supportsMode(ThermostatMode.Heat));
        setEnabledForId(R.id.rb_cool, thermostat.supportsMode(ThermostatMode.Cool));
        setEnabledForId(R.id.rb_auto, thermostat.supportsMode(ThermostatMode.Auto));
        setEnabledForId(R.id.rb_off, thermostat.supportsMode(ThermostatMode.Off));

        if (ThermostatMode.EnergySaveCool.equals(thermostat.getMode()) || ThermostatMode.Cool.equals(thermostat.getMode())) {

            // In cooling modes the energy-saving pair follows support for EnergySaveCool, only the
            // cool plus-minus buttons work, and the fan switch is enabled.
            setViewEnabled(energySavingsOffButton, thermostat.supportsMode(ThermostatMode.EnergySaveCool));
            setViewEnabled(energySavingsOnButton, thermostat.supportsMode(ThermostatMode.EnergySaveCool));

            View view = itemView.findViewById(R.id.plus_minus_heat);
            if (view != null) {
                setViewEnabled(view.findViewById(R.id.plus_button), false);
                setViewEnabled(view.findViewById(R.id.minus_button), false);
            }
            view = itemView.findViewById(R.id.plus_minus_cool);
            if (view != null) {
                setViewEnabled(view.findViewById(R.id.plus_button), true);
                setViewEnabled(view.findViewById(R.id.minus_button), true);
            }

            setViewEnabled(fanOffButton, true);
            setViewEnabled(fanOnButton, true);
        } else if (ThermostatMode.EnergySaveHeat.equals(thermostat.getMode()) || ThermostatMode.Heat.equals(thermostat.getMode())) {

            // Heating modes mirror the cooling case: the energy-saving pair follows EnergySaveHeat
            // support, and only the heat plus-minus buttons work.
            setViewEnabled(energySavingsOffButton, thermostat.supportsMode(ThermostatMode.EnergySaveHeat));
            setViewEnabled(energySavingsOnButton, thermostat.supportsMode(ThermostatMode.EnergySaveHeat));

            View view = itemView.findViewById(R.id.plus_minus_heat);
            if (view != null) {
                setViewEnabled(view.findViewById(R.id.plus_button), true);
                setViewEnabled(view.findViewById(R.id.minus_button), true);
            }
            view = itemView.findViewById(R.id.plus_minus_cool);
            if (view != null) {
                setViewEnabled(view.findViewById(R.id.plus_button), false);
                setViewEnabled(view.findViewById(R.id.minus_button), false);
            }

            setViewEnabled(fanOffButton, true);
            setViewEnabled(fanOnButton, true);
        } else if (ThermostatMode.Auto.equals(thermostat.getMode())) {

            // Auto enables everything, including both setpoint pairs.
            setViewEnabled(energySavingsOffButton, true);
            setViewEnabled(energySavingsOnButton, true);
            View view = itemView.findViewById(R.id.plus_minus_heat);
            if (view != null) {
                setViewEnabled(view.findViewById(R.id.plus_button), true);
                setViewEnabled(view.findViewById(R.id.minus_button), true);
            }
            view = itemView.findViewById(R.id.plus_minus_cool);
            if (view != null) {
                setViewEnabled(view.findViewById(R.id.plus_button), true);
                setViewEnabled(view.findViewById(R.id.minus_button), true);
            }

            setViewEnabled(fanOffButton, true);
            setViewEnabled(fanOnButton, true);
        } else if (ThermostatMode.Off.equals(thermostat.getMode())) {
            // Off keeps only the fan switch enabled.
            setViewEnabled(energySavingsOffButton, false);
            setViewEnabled(energySavingsOnButton, false);
            View view = itemView.findViewById(R.id.plus_minus_heat);
            if (view != null) {
                setViewEnabled(view.findViewById(R.id.plus_button), false);
                setViewEnabled(view.findViewById(R.id.minus_button), false);
            }
            view = itemView.findViewById(R.id.plus_minus_cool);
            if (view != null) {
                setViewEnabled(view.findViewById(R.id.plus_button), false);
                setViewEnabled(view.findViewById(R.id.minus_button), false);
            }

            setViewEnabled(fanOffButton, true);
            setViewEnabled(fanOnButton, true);
        } else {

            // Any other mode, including null, disables everything except the mode radio buttons
            // set above.
            setViewEnabled(energySavingsOffButton, false);
            setViewEnabled(energySavingsOnButton, false);

            View view = itemView.findViewById(R.id.plus_minus_heat);
            if (view != null) {
                setViewEnabled(view.findViewById(R.id.plus_button), false);
                setViewEnabled(view.findViewById(R.id.minus_button), false);
            }
            view = itemView.findViewById(R.id.plus_minus_cool);
            if (view != null) {
                setViewEnabled(view.findViewById(R.id.plus_button), false);
                setViewEnabled(view.findViewById(R.id.minus_button), false);
            }

            setViewEnabled(fanOffButton, false);
            setViewEnabled(fanOnButton, false);
        }
    }

    private void setEnabledForId(final int viewId, final boolean enabled) {
        setViewEnabled(itemView.findViewById(viewId), enabled);
    }

    /**
     * Disabled views are dimmed to 30% opacity and enabled ones are restored to full opacity; a
     * null view, from a layout without that control, is skipped.
     */
    private void setViewEnabled(View view, final boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
            if (enabled) {
                view.setAlpha(1.0f);
            } else {
                view.setAlpha(0.3f);
            }
        }
    }
}
