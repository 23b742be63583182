/*
 * Schedule conditions with display labels, looked up by label or by ordinal, giving null on no
 * match.
 */
package com.obberex.diplomat.category;

public enum ScheduleCondition {

	AnyTime("Any time of day"), BeforeATime("Before a time"), AfterATime(
			"After a time"), BetweenTimes("Between two times"), Device(
			"Device"), IRCommand("IR Command"), EMPTY(""), Offset("Offset");

	private String label;

	private ScheduleCondition(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Scans the ordinals through fromIndex and compares exactly; a null label matches nothing,
	 * since equals(null) is false, so null comes back.
	 */
	public static ScheduleCondition fromLabel(String label) {

		for (int i = 0; i < ScheduleCondition.values().length; i++) {
			ScheduleCondition current = ScheduleCondition.fromIndex(i);
			if ((current != null) && (current.getLabel().equals(label)))
				return current;
		}
		return null;
	}

	/**
	 * Takes a boxed Integer, so null is checked before the range test to avoid unboxing it; 7
	 * gives Offset and 8 gives null.
	 */
	public static ScheduleCondition fromIndex(Integer index) {
		if (index == null || index < 0
				|| index >= ScheduleCondition.values().length)
			return null;
		return ScheduleCondition.values()[index];
	}
}
