/*
 * Detail panel for a thermostat, with mode radio buttons, an energy-save on/off pair, plus and
 * minus setpoint buttons and the temperature text. bindContent looks up the controls, attaches
 * this package's listeners to them and then calls refresh, which sets the checked buttons, the
 * visibility of the temperature controls and the text colour from the Thermostat model. Changes go
 * out through the PositionCallbacks presenter: the setpoint as a position, the mode's ordinal as a
 * tilt, and energy save as the inverted flag.
 */
package com.obberex.diplomat.views;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.category.ThermostatMode;
import com.obberex.diplomat.b.a.callbacks.PositionCallbacks;
import com.obberex.diplomat.models.Thermostat;
import com.obberex.diplomat.models.ObberexJsonObject;

public class ThermostatDetailView2 extends GuardedDeviceView {

	private PositionCallbacks presenter;

	/**
	 * Package-private so the listeners in this package, such as ThermostatDecrementListener, can
	 * read the model directly.
	 */
	Thermostat thermostat;

	private RadioButton energySaveOffButton;
	private RadioButton energySaveOnButton;

	private RadioButton coolButton;
	private RadioButton heatButton;
	private RadioButton autoButton;
	private RadioButton offButton;
	private RadioButton ignoreButton;

	private TextView tempText;
	private View tempControlWrapper;

	public ThermostatDetailView2(final ObberexJsonObject device,
			final PositionCallbacks presenter) {
		super(device, null, R.layout.device_scenemember_detail_thermostat);
		
		this.presenter = presenter;
		
		// This stays null for other device types, yet bindContent, refresh and the setters read
		// it unchecked, so the device must be a Thermostat.
		if (device instanceof Thermostat) {
			this.thermostat = (Thermostat) device;
		}
	}

	/**
	 * Finds the controls and attaches their listeners
	 * 
	 * @see com.obberex.diplomat.views.GuardedDeviceView#bindContent()
	 */
	@Override
	public void bindContent() {
		View rootView = this.getItemView();

		if (rootView != null) {
			View separator;
			
			/*
			 * Find the temp text view so we can modify it
			 */
			View v = rootView.findViewById(R.id.text_temp);
			if (v != null && v instanceof TextView) {
				tempText = (TextView)v;
			}
			
			/*
			 * Need to hold a reference to this since we only want to show it
			 * in cool or heat mode
			 */
			tempControlWrapper = rootView.findViewById(R.id.therm_temp_control_wrapper);
			
			/*
			 * +/- buttons to increase/decrease the temperature
			 */
			v = rootView.findViewById(R.id.plus_minus_temp);
			if (v != null) {
				separator = v.findViewById(R.id.minus_button);
				separator.setOnClickListener(new ThermostatDecrementListener(this));

				separator = v.findViewById(R.id.plus_button);
				separator.setOnClickListener(new VolumeUpClickListener(this));
			}

			/*
			 * Set the button click listeners
			 */
			v = rootView.findViewById(R.id.group_thermostat_mode);
			if (v != null) {
				separator = v.findViewById(R.id.rb_cool);
				if (separator != null & separator instanceof RadioButton) {
					coolButton = (RadioButton) separator;
					coolButton.setOnClickListener(new CoolModeClickListener(this));
				}

				separator = v.findViewById(R.id.rb_heat);
				if (separator != null & separator instanceof RadioButton) {
					heatButton = (RadioButton) separator;
					heatButton.setOnClickListener(new HeatModeClickListener(this));
				}

				separator = v.findViewById(R.id.rb_auto);
				if (separator != null & separator instanceof RadioButton) {
					autoButton = (RadioButton) separator;
					autoButton.setOnClickListener(new AutoModeClickListener(this));
					// The Auto button keeps its listener but is removed from the layout when the
					// thermostat does not support Auto mode.
					if (!thermostat.supportsMode(ThermostatMode.Auto)) {
						autoButton.setVisibility(View.GONE);
					}
				}

				separator = v.findViewById(R.id.rb_off);
				if (separator != null & separator instanceof RadioButton) {
					offButton = (RadioButton) separator;
					offButton.setOnClickListener(new OffModeClickListener(this));
					offButton.setBackgroundResource(R.drawable.selector_pill_middle);
				}

                // Unlike the other mode buttons, Ignore is looked up from the whole item view
                // rather than the mode group, and is made visible here.
                RadioButton button = (RadioButton) itemView.findViewById(R.id.rb_ignore);
                if (button != null) {
                    ignoreButton = button;
                    button.setVisibility(View.VISIBLE);
                    ignoreButton.setOnClickListener(new IgnoreModeClickListener(this));
                }
			}

			v = rootView.findViewById(R.id.energy_savings_switch);
			if (v != null) {
				separator = v.findViewById(R.id.off);
				if (separator != null & separator instanceof RadioButton) {
					energySaveOffButton = (RadioButton) separator;
					energySaveOffButton.setOnClickListener(new EnergySaveOffClickListener(this));
				}

				separator = v.findViewById(R.id.on);
				if (separator != null & separator instanceof RadioButton) {
                    energySaveOnButton = (RadioButton) separator;
                    energySaveOnButton.setOnClickListener(new EnergySaveOnClickListener(this));
				}
			}
		}

		// Runs even when the root view is null, which is why refresh null-checks the
		// controls.
		refresh();
	}

	/**
	 * Synchronize the view with the model so all controls match
	 * @see com.obberex.diplomat.views.GuardedDeviceView#refresh()
	 */
	@Override
	public void refresh() {
		if (!thermostat.isEnergySaveMode() && energySaveOffButton != null) {
			energySaveOffButton.setChecked(true);
		}
		else if (energySaveOnButton != null) {
			energySaveOnButton.setChecked(true);
		}

		// The energy-save variants of Cool and Heat check the same button as the plain modes, so
		// the panel always shows the base mode. Only Cool and Heat show the temperature controls;
		// the others use INVISIBLE, which keeps their space in the layout.
		if ((ThermostatMode.Cool.equals(thermostat.getMode()) || ThermostatMode.EnergySaveCool.equals(thermostat.getMode())) && coolButton != null) {
			coolButton.setChecked(true);
			tempControlWrapper.setVisibility(View.VISIBLE);
		}
		else if ((ThermostatMode.Heat.equals(thermostat.getMode()) || ThermostatMode.EnergySaveHeat.equals(thermostat.getMode())) && heatButton != null) {
			heatButton.setChecked(true);
			tempControlWrapper.setVisibility(View.VISIBLE);
		}
		else if (ThermostatMode.Ignore.equals(thermostat.getMode())) {
            ignoreButton.setChecked(true);
			tempControlWrapper.setVisibility(View.INVISIBLE);
		}
		else if (ThermostatMode.Auto.equals(thermostat.getMode())) {
			autoButton.setChecked(true);
			tempControlWrapper.setVisibility(View.INVISIBLE);
		}
		else {
			if (offButton != null) {
				offButton.setChecked(true);
				tempControlWrapper.setVisibility(View.INVISIBLE);
			}
		}

		if (tempText != null) {
			// Reads the checked states set just above, so this has to run after the mode branch;
			// with Off or Ignore checked the not-available text replaces the number.
			if ((offButton != null && offButton.isChecked()) ||
					(ignoreButton != null && ignoreButton.isChecked())) {
				tempText.setText(R.string.temperature_setpoint_na);
			}
			else {
				Integer temp = 70;
				temp = thermostat.resolveSetpoint(temp, true);
				tempText.setText(temp.toString());
			}
			
			// Blue for cool, the hot colour for heat, and the primary colour for every other
			// state.
			int textColor = R.color.text_color_primary;
			if (coolButton != null && coolButton.isChecked()) {
				textColor = R.color.text_color_blue;
			}
			else if (heatButton != null && heatButton.isChecked()) {
				textColor = R.color.text_color_hot;
			}

			tempText.setTextColor(itemView.getResources().getColor(textColor));
		}
	}

	void setSetpoint(final int temp) {
		// The refresh callback redraws the panel when the presenter reports an update or a stop
		// for this request.
		presenter.setPosition(temp, new ThermostatRefreshCallback(this));
	}

	/**
	 * Maps the current mode to its energy-save or normal counterpart according to the flag. Unless
	 * that mode is Off or Ignore, it first sends the setpoint with the mapped mode, then the
	 * inverted flag with a callback that ignores events, then the mapped mode alone. Modes travel
	 * as enum ordinals, so reordering ThermostatMode changes the values sent.
	 */
	void setEnergySavings(final boolean persistOverChange) {
		ThermostatMode modeToSet = Thermostat.mapModeForEnergySave(persistOverChange, thermostat.getMode());

		// Send the setpoint with the mapped mode before changing energy save
		if (!ThermostatMode.Off.equals(modeToSet) && !ThermostatMode.Ignore.equals(modeToSet)) {			
			int setPoint = thermostat.resolveSetpoint(70, true);
			presenter.setPositionAndTilt(setPoint, modeToSet.ordinal(), null);
		}

		presenter.setInverted(persistOverChange, new ThermostatNoopCallback(this));

		presenter.setTilt(modeToSet.ordinal(), new RefreshOnEventA(this));
	}

	void setMode(final ThermostatMode modeToSet) {		
		// The requested mode is mapped through the thermostat's current energy-save setting;
		// unlike setEnergySavings, Ignore still sends a setpoint here and only Off skips it.
		ThermostatMode sentModeToSet = Thermostat.mapModeForEnergySave(thermostat.getEnergySaveEnabled(), modeToSet);
		if (!ThermostatMode.Off.equals(sentModeToSet)) {
			final int temp = thermostat.resolveSetpoint(70, true);

			// Send the setpoint along with the new mode
			presenter.setPositionAndTilt(temp, sentModeToSet.ordinal(), null);
		}

		sentModeToSet = Thermostat.mapModeForEnergySave(thermostat.getEnergySaveEnabled(), modeToSet);
		presenter.setTilt(sentModeToSet.ordinal(), new RefreshOnEventB(this));
	}
}
