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

/**
 * Temperature sensor views. Sensors always need the detail view, and createController returns null
 * because no commands are sent.
 */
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
		// The scope and the boolean flag are ignored; every sensor gets the same detail view.
		return new TemperatureDetailView(model, new String[] {"name", "categoryID", "value", "deviceStateDoc"}, R.layout.device_detail_sensor_temperature);
	}

	@Override
	public BaseDevice createController(ObberexJsonObject model, ConnectionScope connectionScope) {
		// Callers of this factory must accept a null controller.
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
			if (model instanceof Device) {
				this.device = (Device) model;

				// The detail view builds its own controller, always with REMOTE scope, and only if
				// none is set yet.
				if (this.controller == null && this.device != null) {
					this.controller = new SensorController(this, this.device, ConnectionScope.REMOTE, SensorViewFactory2.this);
				}
			}
		}

		@Override
		public void bindViews() {

			this.detailText = (TextView) getView().findViewById(R.id.text_sensor_temperature_detail);
			this.onRefresh();

		}
		@Override
		public void onRefresh() {
			
			if (this.device != null) {
				// The multiLevelSensor state is preferred; the fallback shows the model's "value"
				// integer.
				if (this.device.getDeviceStateInfo() != null && this.device.getDeviceStateInfo().getStateValue("multiLevelSensor") != null) {
					this.detailText.setText(String.valueOf(this.device.getDeviceStateInfo().getStateValue("multiLevelSensor")));

					// Update the Temperature Units
					if (this.device.hasStateDocDeviceType()) {
						TextView units = (TextView) this.view.findViewById(R.id.text_temp_sensor_units);
						
						// Grab the units
						String unitsText = (String) this.device.getDeviceStateInfo().getConfigValue("units");
						if (units != null && unitsText != null) {
							
							// The degrees label is followed directly by the units text, with no
							// separator.
							units.setText(this.view.getResources().getText(R.string.temperature_sensor_temperature_degrees) + unitsText);
						}
					}
				} else {
					this.detailText.setText(String.valueOf(this.getModel().getInteger("value")));
				}
			}
		}
	}

	private class TemperatureListView extends GuardedDeviceView {

		private TextView currentText;

		public TemperatureListView(ObberexJsonObject model, String[] fields, int layoutID) {

			super(model, fields, layoutID);

			if (model instanceof Device) {

				this.device = (Device) model; 

				this.setTypeId(Integer.valueOf(DeviceViewFactory2.getTypeId(this.device)));
			}
		}

		@Override
		public void bindViews() {
			this.currentText = (TextView) getView().findViewById(R.id.text_sensor_temperature_currently);
			this.onRefresh();
		}

		@Override
		public void onRefresh() {

			if (this.currentText != null) {
				Device thisDevice = (Device) this.model;
				// Unlike the detail view, this path requires the state info to be non-null.
				if (thisDevice.getDeviceStateInfo().getStateValue("multiLevelSensor") != null) {
					
					String degrees = String.valueOf(this.device.getDeviceStateInfo().getStateValue("multiLevelSensor"));
					// The format string takes the reading as its only argument, and the degree
					// suffix is appended afterwards.
					String sensorText = String.format(this.getView().getResources().getString(R.string.temperature_sensor_currently), degrees) + this.getView().getResources().getString(R.string.temperature_degree);
					this.currentText.setText(sensorText);
					
					if (this.device != null && this.device instanceof Device) {
						DeviceDocument deviceStateInfo = this.device.getDeviceStateInfo();
						if (deviceStateInfo != null) {
							Boolean requiresForcedUpdate = (Boolean) deviceStateInfo.getDeviceDescriptorValue("requiresForcedRefresh");
							// When a forced refresh is required, the text is hidden, and nothing
							// in this class makes it visible again.
							if (requiresForcedUpdate != null && requiresForcedUpdate) {
								this.currentText.setVisibility(View.GONE);
							}
						}
					}

				} else if (thisDevice.getInteger("value") != null) {
					String sensorText = String.format(this.getView().getResources().getString(R.string.temperature_sensor_currently), thisDevice.getInteger("value")) + this.getView().getResources().getString(R.string.temperature_degree);
					this.currentText.setText(sensorText);
				}
			}
		}
	}
}
