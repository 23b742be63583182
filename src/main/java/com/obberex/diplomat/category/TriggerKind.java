package com.obberex.diplomat.category;

/**
 * Contexts for a trigger, including the combined timer and device case.
 */
public enum TriggerKind {

	/**
	 * timer_device is one constant of its own; code that checks timer or device does not match it.
	 */
	timer, device, button, timer_device;
}
