/*
 * Builds list and detail views for binary sensors and alarms. Each view shows a state label whose
 * background drawable level is 1 when triggered and 0 otherwise. Its text comes from
 * getActiveStateText or getInactiveStateText, chosen by device type and then by subcategory.
 * refresh takes the triggered state from a multiSensorState entry in the state document when one
 * exists (anything but "Normal"); otherwise it uses value equal to 100. Detail views also show a
 * subcategory icon and, for tamper sensors only, a reset banner. A click on that banner runs
 * TamperResetAction, which sends an off command through a controller from createController.
 */
package com.obberex.diplomat.views.thermostat;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.b.a.devices.OutletController;
import com.obberex.diplomat.commands.PowerLevelCommand;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.category.DeviceCategory2;
import com.obberex.diplomat.category.DeviceSubcategory;
import com.obberex.diplomat.category.DeviceType;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.views.GuardedDeviceView;

import org.json.JSONArray;
import org.json.JSONObject;

public class SensorViewFactory extends DeviceViewFactory2 {
	public SensorViewFactory(FragmentActivity activity) {
		super(activity);
	}

	/**
	 * Shared base for list and detail sensor views. It holds the two label texts fixed at creation
	 * and the triggered flag that refresh computes.
	 */
	private class SensorStateView extends GuardedDeviceView {
		private String activeText;
		private String inactiveText;
		protected TextView stateText;
		/**
		 * Written by refresh, then read by refreshState here and by SensorDetailView to show or
		 * hide the reset banner.
		 */
		protected boolean triggered;

		public SensorStateView(ObberexJsonObject model,
				String[] propertyPaths, int layoutId, String activeText,
				String inactiveText) {
			super(model, propertyPaths, layoutId);
			this.activeText = activeText;
			this.inactiveText = inactiveText;
		}

		@Override
		public void bindContent() {
			stateText = (TextView) getItemView().findViewById(R.id.sensor_state);
			this.refresh();
		}

		@Override
		public void refresh() {
			JSONObject multiSensorDef = (JSONObject) ((Device) model)
					.getDeviceStateDoc().getState(new String[] { "multiSensorState" });
			// A multi-sensor reading is triggered unless its value is exactly "Normal". For
			// example, "Normal" gives false and any other value gives true.
			if (multiSensorDef != null) {
				this.triggered = !multiSensorDef.optString("value")
						.equals("Normal");
				// This branch calls updateMultiSensorState instead of refreshState, so
				// SensorDetailView's icon and banner updates run only on the numeric path.
				this.updateMultiSensorState();
			} else {
				// Only 100 counts as triggered. 0 or 50 both read as not triggered.
				Integer value = ((Device) getData()).getInteger("value");
				this.triggered = value == 100 ? true : false;
				this.refreshState();
			}
		}

		/**
		 * Reads multiSensorState again and sets the background level to 0 for "Normal" and 1
		 * otherwise. The label becomes the displayMsg of the entry in "available" whose value
		 * equals the current value. If no entry matches, the text stays unchanged.
		 */
		protected void updateMultiSensorState() {
			JSONObject multiSensorDef = (JSONObject) ((Device) model)
					.getDeviceStateDoc().getState(new String[] { "multiSensorState" });
			if (stateText != null) {
				String currentValue = multiSensorDef.optString("value");
				JSONArray options = multiSensorDef.optJSONArray("available");
				int level = currentValue.equals("Normal") ? 0 : 1;
				this.stateText.getBackground().setLevel(level);
				// The loop does not stop at a match, so when several entries share the current
				// value the last one's displayMsg is shown.
				for (int i = 0; i < options.length(); i++) {
					JSONObject option = options.optJSONObject(i);
					if (option.optString("value").equals(currentValue)) {
						this.stateText
								.setText(option.optString("displayMsg"));
					}
				}
			}
		}

		/**
		 * Does nothing until bindContent has found the state text view.
		 */
		protected void refreshState() {
			if (stateText != null) {
				stateText.setText(this.triggered ? activeText : inactiveText);
				stateText.getBackground().setLevel(this.triggered ? 1 : 0);
			}
		}
	}

	/**
	 * List-row sensor view. It also sets the view's type id from the model at construction.
	 */
	private class SensorListItem extends SensorStateView {
		public SensorListItem(ObberexJsonObject model,
				String[] propertyPaths, int layoutId, String activeText,
				String inactiveText) {
			super(model, propertyPaths, layoutId, activeText, inactiveText);
			this.setTypeId(getTypeId((Device) model));
		}

		@Override
		public void bindContent() {
			super.bindContent();
		}

		@Override
		protected void refreshState() {
			super.refreshState();
		}

		/**
		 * Maps the subcategory to an icn03 list icon. Tilt and tamper share the tilt icon, and
		 * Unknown_Subcategory defers to getIconResource.
		 */
		private int getIconResId() {
			int resId = R.drawable.icn03tilt_01_ph;
			DeviceSubcategory deviceSubcategory = DeviceViewFactory2
					.getSubCategory(this.getData());
			switch (deviceSubcategory) {
			case Alarm_Smoke_Detector_CO_Subcategory:
				resId = R.drawable.icn03warningco_01_ph;
				break;
            case Sensor_Tilt_Subcategory:
            case Sensor_Tamper_Subcategory:
				resId = R.drawable.icn03tilt_01_ph;
                break;
			case Sensor_Window_Subcategory:
				resId = R.drawable.icn03windowsensor_01_ph;
				break;
			case Sensor_Door_Switch_Subcategory:
				resId = R.drawable.icn03doorsensor_01_ph;
				break;
			case Sensor_Motion_Subcategory:
				resId = R.drawable.icn03motion_01_ph;
				break;
			case Alarm_Smoke_Detector_Subcategory:
				resId = R.drawable.icn03warningfire_01_ph;
				break;
			case Sensor_Water_Subcategory:
				resId = R.drawable.icn03warningwater_01_ph;
				break;
			case Sensor_Doorbell_Subcategory:
				resId = R.drawable.icn03doorbell_01_ph;
				break;
			case Unknown_Subcategory:
				resId = this.getIconResource();
				break;
			default:
				resId = R.drawable.icn03sensor_01_ph;
			}
			return resId;
		}
	}

	/**
	 * Callback to handle a reset of the tamper alarm.
	 * 
	 */
	interface OnResetListener {
		/**
		 * Receives the model of the detail view whose reset banner was clicked.
		 */
		public void onReset(ObberexJsonObject model);
	}

	/**
	 * Detail sensor view that adds a subcategory icon and an optional tamper reset banner.
	 */
	class SensorDetailView extends SensorStateView {
		private LinearLayout resetBanner;
		private ImageView sensorImage;
		/**
		 * Non-null only for tamper-sensor devices, as set by createDetailView. It is
		 * package-visible so ResetClickListener can call it.
		 */
		OnResetListener resetListener;

		public SensorDetailView(ObberexJsonObject model,
				String[] propertyPaths, int layoutId, String activeText,
				String inactiveText, OnResetListener resetListener) {
			super(model, propertyPaths, layoutId, activeText, inactiveText);
			this.resetListener = resetListener;
		}

		@Override
		public void bindContent() {
			// Both lookups must happen before super.bindContent. That call runs refresh, and
			// refreshState reads sensorImage and resetBanner.
			this.resetBanner = (LinearLayout) getItemView().findViewById(
					R.id.banner_sensor_reset);
			sensorImage = (ImageView) getItemView().findViewById(R.id.sensor_image);

			// The click handler is attached only when the banner exists in the layout and a reset
			// listener was supplied.
			if (resetBanner != null && this.resetListener != null) {
				resetBanner.setOnClickListener(new ResetClickListener(this));
			}
			super.bindContent();
			// super.bindContent has already run refresh once, so the state is computed twice on
			// binding.
			this.refresh();
		}

		/**
		 * Fallback icon for an unknown subcategory: the Alarm category gets the alarm icon, and
		 * every other category gets the generic sensor icon.
		 */
		private int getAlarmIconResId() {
			DeviceCategory2 deviceCategory = DeviceCategory2.fromId(((Device) this
					.getData()).getCategoryID());
			int resId;
			switch (deviceCategory) {
			case Alarm:
				resId = R.drawable.icn05alarm_01_ph;
				break;
			default:
				resId = R.drawable.icn05sensor_01_ph;
			}
			return resId;
		}

		/**
		 * Same subcategory mapping as the list icon, but with icn05 detail drawables.
		 * Unknown_Subcategory is resolved by category through getAlarmIconResId.
		 */
		private int getSensorIconResId() {
			int resId = R.drawable.icn05tiltsensor_01_ph;
			DeviceSubcategory subcat = DeviceViewFactory2.getSubCategory(this
					.getData());
			switch (subcat) {
			case Alarm_Smoke_Detector_CO_Subcategory:
				resId = R.drawable.icn05warningco_01_ph;
				break;
			case Sensor_Tilt_Subcategory:
			case Sensor_Tamper_Subcategory:
				resId = R.drawable.icn05tiltsensor_01_ph;
                break;
			case Sensor_Window_Subcategory:
				resId = R.drawable.icn05windowsensor_01_ph;
				break;
			case Sensor_Door_Switch_Subcategory:
				resId = R.drawable.icn05doorsensor_01_ph;
				break;
			case Sensor_Motion_Subcategory:
				resId = R.drawable.icn05motion_01_ph;
				break;
			case Alarm_Smoke_Detector_Subcategory:
				resId = R.drawable.icn05warningfire_01_ph;
				break;
			case Sensor_Water_Subcategory:
				resId = R.drawable.icn05watersensor_01_ph;
				break;
			case Sensor_Doorbell_Subcategory:
				resId = R.drawable.icn05doorbell_01_ph;
				break;
			case Unknown_Subcategory:
				resId = this.getAlarmIconResId();
				break;
			default:
				resId = R.drawable.icn05sensor_01_ph;
			}
			return resId;
		}

		@Override
		protected void refreshState() {
			super.refreshState();
			if (this.sensorImage != null) {
				this.sensorImage.setImageResource(this.getSensorIconResId());
			}
			// Only tamper-sensor detail views have a reset listener, so only they show the banner,
			// and only while triggered. For example, a tamper sensor at value 100 shows it, and at
			// 0 hides it.
			if (this.resetListener != null) {
				resetBanner.setVisibility(triggered ? View.VISIBLE : View.GONE);
			}
		}
	}

	@Override
	public BaseDevice createController(ObberexJsonObject model, ConnectionScope devType) {
		// Same choice of controller by scope as the outlet factory. TamperResetAction casts the
		// result to OutletCallbacks, so both types must implement it.
		switch(devType) {
		case LOCAL:
			return new OutletController(model, devType);
		default:
			return new PowerLevelCommand(model, devType);
		}
	}

	/**
	 * Tries the device type first and falls back to the subcategory only for the types not listed.
	 * For example, a device of another type with Sensor_Tilt_Subcategory gets "Tilted", and an
	 * unlisted subcategory gets "Active". Tamper sensors take their text from the state_tampered
	 * string resource.
	 */
	private String getActiveStateText(Device device) {
		DeviceType devType = device.getDeviceType();
		String text;
		switch (devType) {
		case DeviceMotionSensor:
			text = "Motion Detected";
			break;
		case DeviceDoorSensor:
			text = "Open";
			break;
		case Garage:
			text = "Open";
			break;
		case WaterSensor:
			text = "Water Detected";
			break;
		case DeviceGasSensor:
			text = "Gas Detected";
			break;
		case DeviceTamperSensor:
			text = DiplomatApplication.getInstance().getResources()
					.getString(R.string.state_tampered);
			break;
		default:
			DeviceSubcategory subcat = DeviceSubcategory.fromId(device
					.getSubCategoryID());
			switch (subcat) {
			default:
				text = "Active";
				break;
			case Sensor_Water_Subcategory:
				text = "Water Detected";
				break;
			case Sensor_Motion_Subcategory:
				text = "Motion Detected";
				break;
			case Sensor_Window_Subcategory:
			case Sensor_Door_Switch_Subcategory:
				text = "Open";
				break;
			case Sensor_Tilt_Subcategory:
				text = "Tilted";
				break;
			}
		}
		return text;
	}

	/**
	 * Mirrors getActiveStateText with the resting label. For example, tilt gives "Normal", water
	 * gives "Dry", and an unlisted subcategory gives "Monitoring".
	 */
	private String getInactiveStateText(Device device) {
		DeviceType devType = device.getDeviceType();
		String text;
		switch (devType) {
		case DeviceMotionSensor:
			text = "No Motion";
			break;
		case DeviceDoorSensor:
			text = "Closed";
			break;
		case Garage:
			text = "Closed";
			break;
		case WaterSensor:
			text = "Dry";
			break;
		case DeviceGasSensor:
			text = "Monitoring";
			break;
		case DeviceTamperSensor:
			text = DiplomatApplication.getInstance().getResources()
					.getString(R.string.state_normal);
			break;
		default:
			DeviceSubcategory subcat = DeviceSubcategory.fromId(device
					.getSubCategoryID());
			switch (subcat) {
			default:
				text = "Monitoring";
				break;
			case Sensor_Water_Subcategory:
				text = "Dry";
				break;
			case Sensor_Motion_Subcategory:
				text = "No Motion";
				break;
			case Sensor_Window_Subcategory:
			case Sensor_Door_Switch_Subcategory:
				text = "Closed";
				break;
			case Sensor_Tilt_Subcategory:
				text = "Normal";
				break;
			}
		}
		return text;
	}

	@Override
	public GuardedDeviceView createListView(Device model, ConnectionScope devType) {
		// Both texts are fixed when the view is created. A later change of device type or
		// subcategory does not change the labels.
		String activeText = this.getActiveStateText(model);
		String inactiveText = this.getInactiveStateText(model);
		return new SensorListItem(model, new String[] { "name", "categoryID",
				"value" }, R.layout.device_listitem_sensor, activeText,
				inactiveText);
	}

	@Override
	public GuardedDeviceView createDetailView(Device model, ConnectionScope devType, boolean interactive) {
		String activeText = this.getActiveStateText(model);
		String inactiveText = this.getInactiveStateText(model);
		// A reset action is created only for DeviceTamperSensor devices. It keeps the connection
		// scope so its controller targets the same connection.
		OnResetListener resetListener = model.getDeviceType() == DeviceType.DeviceTamperSensor ? new TamperResetAction(
				this, devType) : null;
		return new SensorDetailView(model, new String[] { "name", "categoryID",
				"value" }, R.layout.device_detail_sensor, activeText,
				inactiveText, resetListener);
	}

	/**
	 * Sensors are never simple devices, and detail is always available and enabled for them.
	 */
	@Override
	public boolean isSimpleDevice(Device model) {
		return false;
	}

	@Override
	public boolean canShowDetail(Device model) {
		return true;
	}

	@Override
	public boolean isDetailEnabled(Device model) {
		return true;
	}
}
