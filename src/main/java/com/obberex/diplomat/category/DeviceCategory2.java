package com.obberex.diplomat.category;

import java.util.ArrayList;
import java.util.List;

/**
 * Enumeration of device categories. The ordinal is the "categoryID" number the hub sends for a
 * device; DeviceCategory.getCategoryType maps it to the dashboard tile.
 */
public enum DeviceCategory2 {
	Unknown, Outlet, Light, WindowCovering, Awnings, Sensor, Computer, Appliance, Controller,
	SceneController, Lock, Thermostat, Camera, Pool, Meter, Alarm, AudioVideo, Fan, GarageDoor,
	Lawn, Safe, WaterValveSensor, SecurityPanel, Voice, Fitness, Doorbell, Pet, Health, Audio;

	/**
	 * Maps the hub's "categoryID" to a category. A missing or out-of-range id gives Unknown.
	 */
	public static DeviceCategory2 fromId(Integer id) {
		if (id == null || id < 0 || id >= DeviceCategory2.values().length)
			return Unknown;
		return DeviceCategory2.values()[id];
	}

	public int getValue() {
		return ordinal();
	}

	/**
	 * The subcategories of this category, by name: Outlet has Power_Strip, Sensor the Sensor_
	 * ones, Alarm the Alarm_ ones. For the device's own category (info may be null) the device's
	 * current subcategory is always offered too.
	 */
	public List<DeviceSubcategory> getSubcategories(DeviceCategoryInfo info) {
		String prefix;
		switch (this) {
		case Outlet:
			prefix = "Power_Strip_";
			break;
		case Sensor:
			prefix = "Sensor_";
			break;
		case Alarm:
			prefix = "Alarm_";
			break;
		default:
			prefix = null;
			break;
		}
		List<DeviceSubcategory> subcategories = new ArrayList<>();
		for (DeviceSubcategory s : DeviceSubcategory.values()) {
			if (prefix != null && s.name().startsWith(prefix))
				subcategories.add(s);
		}
		if (info != null && info.getCategory() == this && !subcategories.contains(info.getSubcategory()))
			subcategories.add(info.getSubcategory());
		return subcategories;
	}
}
