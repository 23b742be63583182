package com.obberex.diplomat.category;

/**
 * Enumeration of device types. The ordinal is the "deviceType" number the hub sends for a device,
 * so constants must only ever be added at the end.
 */
public enum DeviceType {
	Unknown,
	Thermostat, Thermostatv2, ThermostatRCS, ThermostatSetback, DeviceStateThermostat, DeviceNest,
	SwitchBin, SwitchML,
	MotorControl, MotorControlA, MotorControlB, MotorControlC,
	EntryControl, EntryControlAdvanceDoorLock, EntryControlSecKeypadDoorLock, DeviceStateLock,
	Garage,
	BinarySensor, BinarySensorACT, MultilevelSensor, SmokeDetector, WaterSensor, DeviceDoorSensor,
	DeviceWindowSensor, DeviceMotionSensor, DeviceTamperSensor, DeviceGasSensor,
	DeviceTemperatureSensor, DeviceMultistateSensor, DevicePanicButton, DeviceDoorBell,
	SecurityPartition, IPVideoCamera,
	AudioController, AVReceiver, Television, DeviceBose,
	DeviceVoiceControl, DeviceJawbone,
	Controller, AdapterBridge, PicoController, SceneController, SceneControllerCooper,
	SceneControllerLeviton, SceneControllerPortable, ObberexCoreController,
	DeviceSunriseSunsetService, DeviceHoneyWellBridge;

	/**
	 * Maps the hub's "deviceType" number to a type. Numbers outside the enum give Unknown.
	 */
	public static DeviceType fromId(int id) {
		if (id < 0 || id >= DeviceType.values().length)
			return Unknown;
		return DeviceType.values()[id];
	}

	/**
	 * Key under which the device's state, config and descriptor bodies are stored in its
	 * keyed state document ({"state":{"<key>":{"body":{...}}}, ...}).
	 */
	public String getDescriptorKey() {
		return name();
	}
}
