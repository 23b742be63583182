package com.obberex.diplomat.views.thermostat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.b.a.callbacks.PositionCallbacks;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.category.ThermostatMode;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.Thermostat;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.views.GuardedDeviceView;
import com.obberex.diplomat.views.ModeColors;

/**
 * DeviceListItem is the list item view for a thermostat in the device List.
 * DeviceListItems have listeners for updates. These are used to 
 * determine the current values for the icons as well as the temperature.  These
 * determine whether to enable the + and - buttons on a thermostat.
 */
class DeviceListItem extends GuardedDeviceView {
	/**
	 * The factory, controller and scope are fixed at construction. The thermostat is looked up
	 * lazily when listeners are first added or removed.
	 */
	final DeviceListFactory factory;
	final PositionCallbacks controller;
	final ConnectionScope source;
	Thermostat device;
	// Used in click listener to determine whether action is already in progress.
	boolean busy;

	/**
	 * Constructor that calls the GuardedDeviceView constructor with the data,
	 * watched fields and layout, and keeps the factory, controller, and
	 * connection scope.
	 * 
	 * @param factory is the DeviceListFactory that is creating the view
	 * @param data is the ObberexJsonObject
	 * @param watched is the string array of fields to watch
	 * @param layout is an int
	 * @param controller is the PositionCallbacks
	 * @param source is the ConnectionScope
	 */
	DeviceListItem(DeviceListFactory factory, 
			ObberexJsonObject data, String[] watched, int layout,
			PositionCallbacks controller, ConnectionScope source) {
		super(data, watched, layout);
		this.factory = factory;
		this.controller = controller;
		this.source = source;
	}

	/**
	 *  Gets a thermostat and adds listeners for the watched values
	 */
	@Override
	public void register() {
		// Both methods resolve the thermostat the same way, so unregister removes listeners from
		// the same header that register added them to.
		if (device == null) {
			if (data instanceof Device) {
				device = DiplomatApplication.getInstance().getSession().getCurrentController().getThermostatForDevice((Device)data);
			}
			else if (data instanceof Thermostat) {
				device = (Thermostat) data;
			}
		}
		
		if (ids != null && device != null) {
			// One listener is added per watched attribute on the thermostat header, not on the
			// list model.
			for (String attribute : ids) {
				device.getHeader().addListener(attribute, this);
			}
		}
	}

	/**
	 *  Removes the listeners for the watched values
	 */
	@Override
	public void unregister() {
		if (device == null) {
			if (data instanceof Device) {
				device = DiplomatApplication.getInstance().getSession().getCurrentController().getThermostatForDevice((Device)data);
			}
			else if (data instanceof Thermostat) {
				device = (Thermostat) data;
			}
		}
		
		if (ids != null && device != null) {
			for (String attribute : ids) {
				device.getHeader().removeListener(attribute, this);
			}
		}
	}

	/**
	 *  Sets the icon and assigns listeners to the plus and minus buttons
	 */
	@Override
	public void bindContent() {
		ImageView icon = (ImageView) itemView.findViewById(R.id.image_listitem_device_icon);
		icon.setImageDrawable(itemView.getResources().getDrawable(R.drawable.icn03comfort_01_ph));
		
		View button = itemView.findViewById(R.id.plus_button);
		button.setOnClickListener(new PlusClickListener(this));
		
		button = itemView.findViewById(R.id.minus_button);
		button.setOnClickListener(new MinusClickListener(this));
		updateTemperatureView();
	}
	
	@Override
	public void refresh() {
		// Click listeners do nothing while busy is set, so a tap during this redraw is dropped.
		busy = true;
		updateTemperatureView();
		DiplomatApplication.getInstance().getUiFlowController().hideBusySpinner();
		busy = false;
	}
	
	/**
	 * Uses the same resolveSetpoint arguments as the click listeners, so the shown value is the
	 * one they step from.
	 */
	final void updateTemperatureView() {
		// Update the temperature value label
		if (device.resolveSetpoint(70, false) != null && device.getMode() != null && !ThermostatMode.Auto.equals(device.getMode()) && !ThermostatMode.Off.equals(device.getMode())) {
			((TextView)itemView.findViewById(R.id.label_temperature_value)).setText(device.resolveSetpoint(70, false).toString() + "\u00b0");
			// The buttons are enabled only when a setpoint exists and the mode is neither Auto nor
			// Off. Auto shows the ambient temperature, and any other case shows the not-available
			// text.
			setButtonsEnabled(true);
		} else if (ThermostatMode.Auto.equals(device.getMode())) {
			((TextView)itemView.findViewById(R.id.label_temperature_value)).setText(device.getAmbientTemp().toString() + "\u00b0");
			setButtonsEnabled(false);
		} else {
			((TextView)itemView.findViewById(R.id.label_temperature_value)).setText(DiplomatApplication.getInstance().getResources().getString(R.string.temperature_setpoint_na));
			setButtonsEnabled(false);
		}
		// The label keeps its previous color when the mode is unknown.
		if (device.getMode() != null) {
			((TextView)itemView.findViewById(R.id.label_temperature_value)).setTextColor(ModeColors.getModeColor(DiplomatApplication.getInstance(), device.getMode()));
		}
		// Update the title of the list item
		((TextView)itemView.findViewById(R.id.label_listitem_device_title)).setText(device.getName());
		if (source == ConnectionScope.LOCAL) {
			// hide the bottom bar for local connections
			View bar = itemView.findViewById(R.id.thermostat_list_bottom_bar);
			// The bottom bar is hidden only when the layout contains it.
			if (bar != null) {
				bar.setVisibility(View.GONE);
			}
		}

	}

	void setButtonsEnabled(Boolean value) {
		setViewEnabled(this.itemView.findViewById(R.id.minus_button), value);
		setViewEnabled(this.itemView.findViewById(R.id.plus_button), value);
	}

	private void setViewEnabled(View view, boolean enabled) {
		view.setEnabled(enabled);
		// Disabled buttons are kept visible at 30% opacity.
		if (enabled) {
			view.setAlpha(1.0f);
		} else {
			view.setAlpha(0.3f);
		}
	}

}
