package com.obberex.diplomat.category;

/**
 * Declared in the same order as SettingCategory, with NoSettingType matching UNKNOWN.
 */
public enum SettingType {
	
	/** Placeholder for no type. */
	NoSettingType,
	
	/** Zwave setting */
	ZWaveSettingType,
	/** Event setting */
	EventSettingType,
	/** Timer setting */
	TimerSettingType,	
	/** Message notification setting */
	NotificationSettingType,
	/** Device state document setting */
	DeviceStateDocumentSettingType
}
