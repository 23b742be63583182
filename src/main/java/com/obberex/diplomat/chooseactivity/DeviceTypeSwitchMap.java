package com.obberex.diplomat.chooseactivity;

import com.obberex.diplomat.category.TriggerType;

/**
 * Maps each trigger type to its switch case index.
 */
class DeviceTypeSwitchMap {
	/**
	 * Indexed by ordinal. Entries left at 0 match no case.
	 */
	static final int[] TRIGGER_TYPE_SWITCH_MAP = new int[TriggerType.values().length];
	
	static {
		// Each lookup catches NoSuchFieldError so the class still loads if a constant is missing
		// from TriggerType at runtime.
		try {
			TRIGGER_TYPE_SWITCH_MAP[TriggerType.timer.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			TRIGGER_TYPE_SWITCH_MAP[TriggerType.device.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			TRIGGER_TYPE_SWITCH_MAP[TriggerType.timer_device.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
	}
}
