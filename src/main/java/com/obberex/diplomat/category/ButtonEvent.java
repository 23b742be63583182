package com.obberex.diplomat.category;

/**
 * Event types for button triggers.
 */
public enum ButtonEvent {

	/**
	 * The names are lowercase, so valueOf() needs lowercase input, e.g. "press".
	 */
	press, down, up, hold, changed
}
