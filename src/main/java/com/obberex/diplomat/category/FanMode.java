/*
 * Fan modes with labels, looked up by ordinal or by exact label.
 */
package com.obberex.diplomat.category;

/*
 * Enumeration of known fan modes for fan devices.
 */
public enum FanMode {

	/**
	 * Labels repeat: "Auto" belongs to AutoLow, AutoHigh and AutoMedium, so fromLabel("Auto")
	 * always yields AutoLow, the first declared.
	 */
	AutoLow("Auto"), OnLow("On"), AutoHigh("Auto"), OnHigh("On"), AutoMedium(
			"Auto"), OnMedium("On"), Circulation("Circulation"), HumidityCirculation(
			"Humidity Circulation"),

	/**
	 * Lowercase labels: since equals is case-sensitive, "on" finds RawOn while "On" finds OnLow.
	 */
	RawOn("on"), RawOff("off"), RawAuto("auto");

	private String label;

	private FanMode(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public static FanMode fromIndex(int value) {
		if (value < 0 || value >= FanMode.values().length)
			return null;
		return FanMode.values()[value];
	}

	public static FanMode fromLabel(String label) {
		for (FanMode mode : FanMode.values())
			if (mode.getLabel().equals(label))
				return mode;
		return null;
	}
}
