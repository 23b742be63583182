package com.obberex.diplomat.category;

/**
 * Various form input types.
 */
public enum InputType {

	/**
	 * The names are lowercase, so valueOf() needs e.g. "ipaddr". number and integer are distinct
	 * constants.
	 */
	text, password, checkbox, button, email, scale, number, integer, phone, ipaddr, status, list, pin;
	
}
