/*
 * Nine directions, each carrying a display label; static lookups turn a label or an ordinal back
 * into a constant, giving null when none fits.
 */
package com.obberex.diplomat.category;

public enum Direction {

	LeftUp("Left Up"), Up("Up"), RightUp("Right Up"), Left("Left"), Home("Home"), Right(
			"Right"), LeftDown("Left Down"), Down("Down"), RightDown(
			"Right Down");

	private String label;

	private Direction(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Scans every ordinal through fromIndex and compares labels exactly and case-sensitively, so
	 * "left up" returns null.
	 */
	public static Direction fromLabel(String label) {
		for (int i = 0; i < Direction.values().length; i++) {
			Direction current = Direction.fromIndex(i);
			if ((current != null) && (current.getLabel().equals(label)))
				return current;
		}
		return null;
	}

	/**
	 * Ordinal lookup, so 4 gives Home; out-of-range indexes return null instead of throwing.
	 */
	public static Direction fromIndex(int index) {
		if (index < 0 || index >= Direction.values().length)
			return null;
		return Direction.values()[index];
	}
}
