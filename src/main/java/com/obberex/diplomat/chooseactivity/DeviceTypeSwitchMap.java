package com.obberex.diplomat.chooseactivity;

import com.obberex.diplomat.category.TriggerKind;

/**
 * Maps each trigger type to its switch case index.
 */
class DeviceTypeSwitchMap {
	/**
	 * Indexed by ordinal. Entries left at 0 match no case.
	 */
	static final int[] TRIGGER_TYPE_SWITCH_MAP = new int[TriggerKind.values().length];
	
	static {
		// Each lookup catches NoSuchFieldError so the class still loads if a constant is missing
		// from TriggerKind at runtime.
		try {
			TRIGGER_TYPE_SWITCH_MAP[TriggerKind.timer.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			TRIGGER_TYPE_SWITCH_MAP[TriggerKind.device.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			TRIGGER_TYPE_SWITCH_MAP[TriggerKind.timer_device.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
	}
}
