package com.obberex.diplomat.category;

import com.legrand.intuity.R;

/**
 * Enumeration of device subcategories. The ordinal is the "subCategoryID" number the hub sends for
 * a device.
 */
public enum DeviceSubcategory {
	Unknown_Subcategory, Power_Strip_Subcategory, Sensor_Tilt_Subcategory, Sensor_Tamper_Subcategory,
	Sensor_Window_Subcategory, Sensor_Door_Switch_Subcategory, Sensor_Motion_Subcategory,
	Sensor_Water_Subcategory, Sensor_Doorbell_Subcategory, Alarm_Smoke_Detector_Subcategory,
	Alarm_Smoke_Detector_CO_Subcategory;

	/**
	 * Maps the hub's "subCategoryID" to a subcategory. A missing or out-of-range id gives
	 * Unknown_Subcategory.
	 */
	public static DeviceSubcategory fromId(Integer id) {
		if (id == null || id < 0 || id >= DeviceSubcategory.values().length)
			return Unknown_Subcategory;
		return DeviceSubcategory.values()[id];
	}

	public int getValue() {
		return ordinal();
	}

	/**
	 * Returns the list-sized icon of the subcategory, the same icons the sensor and outlet views
	 * use for it.
	 */
	public int getIconResource() {
		int icon;
		switch (this) {
		case Power_Strip_Subcategory:
			icon = R.drawable.icn03powerstrip_01_ph;
			break;
		case Sensor_Tilt_Subcategory:
		case Sensor_Tamper_Subcategory:
			icon = R.drawable.icn03tilt_01_ph;
			break;
		case Sensor_Window_Subcategory:
			icon = R.drawable.icn03windowsensor_01_ph;
			break;
		case Sensor_Door_Switch_Subcategory:
			icon = R.drawable.icn03doorsensor_01_ph;
			break;
		case Sensor_Motion_Subcategory:
			icon = R.drawable.icn03motion_01_ph;
			break;
		case Sensor_Water_Subcategory:
			icon = R.drawable.icn03warningwater_01_ph;
			break;
		case Sensor_Doorbell_Subcategory:
			icon = R.drawable.icn03doorbell_01_ph;
			break;
		case Alarm_Smoke_Detector_Subcategory:
			icon = R.drawable.icn03warningfire_01_ph;
			break;
		case Alarm_Smoke_Detector_CO_Subcategory:
			icon = R.drawable.icn03warningco_01_ph;
			break;
		default:
			icon = R.drawable.icn03sensor_01_ph;
			break;
		}
		return icon;
	}
}
