/*
 * Sunrise and sunset, each carrying a fixed integer returned by getOffset.
 */
package com.obberex.diplomat.category;

public enum SunEvent {
	sunrise(56), sunset(57);
	private final int offset;

	private SunEvent(int offset) {
		this.offset = offset;
	}

	public int getOffset() {
		return offset;
	}
};
