/*
 * Builds temperature sensor views: a list item with a formatted "currently" line, and a detail
 * page with the reading and its units. Both read the "multiLevelSensor" state value from the
 * model's state info. When that is absent, they fall back to the integer "value" field.
 * createController returns null, so the detail view makes its own SensorController. isSimpleDevice
 * is false for every model.
 */
package com.obberex.diplomat.views.thermostat;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.commands2.DeviceDocument;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.views.GuardedDeviceView;

public class SensorViewFactory2 extends DeviceViewFactory2 {

	public SensorViewFactory2(FragmentActivity activity) {
		
		super(activity);
	}

	@Override
	public boolean isSimpleDevice(Device model) {
		return false;
	}

	@Override
	public GuardedDeviceView createDetailView(Device model, ConnectionScope connectionScope, boolean isButtonOnly) {
		// The scope and flag are not read; every model gets the same TemperatureDetailView.
		return new TemperatureDetailView(model, new String[] {"name", "categoryID", "value", "deviceStateDoc"}, R.layout.device_detail_sensor_temperature);
	}

	@Override
	public BaseDevice createController(ObberexJsonObject model, ConnectionScope connectionScope) {
		// Returns null for every model and scope.
		return null;
	}

	@Override
	public GuardedDeviceView createListView(Device model, ConnectionScope connectionScope) {
		return new TemperatureListView(model, new String[] {"name", "categoryID", "value", "deviceStateDoc"}, R.layout.device_listitem_sensor_temperature);
	}


	@Override
	public boolean canShowDetail(Device device) {

		return true;
	}

	@Override
	public boolean isDetailEnabled(Device device) {

		return true;
	}

	class TemperatureDetailView extends GuardedDeviceView {

		private TextView detailText;

		public TemperatureDetailView(ObberexJsonObject model, String[] fields, int layoutID) {

			super(model, fields, layoutID);
			// Only a Device model gets a controller. Reassigning the field as a Device lets later
			// calls use the Device state methods.
			if (model instanceof Device) {
				this.model = (Device) model;

				// A controller already set by the base constructor is kept; one is built only when
				// none exists.
				if (this.device == null && this.model != null) {
					this.device = new SensorController(this, this.model, ConnectionScope.REMOTE, SensorViewFactory2.this);
				}
			}
		}

		@Override
		public void bindContent() {

			this.detailText = (TextView) getItemView().findViewById(R.id.text_sensor_temperature_detail);
			// refresh uses detailText without a null check, so it relies on bindContent having
			// found the view first.
			this.refresh();

		}
		@Override
		public void refresh() {
			
			if (this.model != null) {
				if (this.model.getDeviceStateInfo() != null && this.model.getDeviceStateInfo().getStateValue("multiLevelSensor") != null) {
					// The state value is shown as plain text, so a reading of 21 appears as "21".
					this.detailText.setText(String.valueOf(this.model.getDeviceStateInfo().getStateValue("multiLevelSensor")));

					// Update the Temperature Units
					if (this.model.hasStateDocDeviceType()) {
						TextView units = (TextView) this.itemView.findViewById(R.id.text_temp_sensor_units);
						
						// Grab the units
						String unitsText = (String) this.model.getDeviceStateInfo().getConfigValue("units");
						// Units are updated only when both the units view and the "units" config
						// value exist. The degrees label is joined directly with the units text.
						if (units != null && unitsText != null) {
							
							units.setText(this.itemView.getResources().getText(R.string.temperature_sensor_temperature_degrees) + unitsText);
						}
					}
				} else {
					// With no sensor state, the detail text shows the model's integer "value"
					// instead.
					this.detailText.setText(String.valueOf(this.getData().getInteger("value")));
				}
			}
		}
	}

	private class TemperatureListView extends GuardedDeviceView {

		private TextView currentText;

		public TemperatureListView(ObberexJsonObject model, String[] fields, int layoutID) {

			super(model, fields, layoutID);

			if (model instanceof Device) {

				this.model = (Device) model; 

				// The type id is set once from the model at construction and is not updated on
				// refresh.
				this.setTypeId(Integer.valueOf(DeviceViewFactory2.getTypeId(this.model)));
			}
		}

		@Override
		public void bindContent() {
			this.currentText = (TextView) getItemView().findViewById(R.id.text_sensor_temperature_currently);
			this.refresh();
		}

		@Override
		public void refresh() {

			// refresh does nothing until bindContent has found the text view.
			if (this.currentText != null) {
				Device thisDevice = (Device) this.model;
				// Like the detail view, this path falls back to the "value" integer when the state info is absent.
				if (thisDevice.getDeviceStateInfo() != null && thisDevice.getDeviceStateInfo().getStateValue("multiLevelSensor") != null) {
					
					String degrees = String.valueOf(this.model.getDeviceStateInfo().getStateValue("multiLevelSensor"));
					// The reading fills the placeholder in the "currently" string, and the degree
					// string is appended after it.
					String sensorText = String.format(this.getItemView().getResources().getString(R.string.temperature_sensor_currently), degrees) + this.getItemView().getResources().getString(R.string.temperature_degree);
					this.currentText.setText(sensorText);
					
					if (this.model != null && this.model instanceof Device) {
						DeviceDocument deviceStateInfo = this.model.getDeviceStateInfo();
						if (deviceStateInfo != null) {
							Boolean requiresForcedUpdate = (Boolean) deviceStateInfo.getDeviceDescriptorValue("requiresForcedRefresh");
							// A true "requiresForcedRefresh" hides the line, and nothing in this
							// view makes it visible again.
							if (requiresForcedUpdate != null && requiresForcedUpdate) {
								this.currentText.setVisibility(View.GONE);
							}
						}
					}

				} else if (thisDevice.getInteger("value") != null) {
					// When both the state value and "value" are missing, the text keeps its
					// previous content.
					String sensorText = String.format(this.getItemView().getResources().getString(R.string.temperature_sensor_currently), thisDevice.getInteger("value")) + this.getItemView().getResources().getString(R.string.temperature_degree);
					this.currentText.setText(sensorText);
				}
			}
		}
	}
}
