package com.obberex.diplomat.category;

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
}
