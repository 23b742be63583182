package com.obberex.diplomat.category;

/**
 * Enumeration of activity modes.
 * 
 */
public enum ActivityMode {

	/**
	 * Manual has ordinal 0 and Automatic ordinal 1; reordering changes ordinal().
	 */
	Manual, Automatic;

}
