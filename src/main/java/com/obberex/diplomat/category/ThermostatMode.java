/*
 * Thermostat modes, display-labelled entries first, then raw lowercase entries and Ignore; lookups
 * go by ordinal or by exact label.
 */
package com.obberex.diplomat.category;

/**
 * Thermostat modes with their display labels.
 */
public enum ThermostatMode {

	Off("Off"), Heat("Heat"), Cool("Cool"), Auto("Auto"), Auxiliary(
			"Auxiliary"), Resume("Resume"), FanOnly("Fan Only"), Furnace(
			"Furnace"), DryAir("Dry Air"), MoistAir("Moist Air"), AutoChangeover(
			"Auto Changeover"), EnergySaveHeat("ES Heat"), EnergySaveCool(
			"ES Cool"), AwayHeat("Away Heat"),

	/**
	 * Off, heat, cool and auto differ from the display labels only in case; equals is
	 * case-sensitive, so "heat" finds RawHeat and "Heat" finds Heat.
	 */
	RawOff("off"), RawHeat("heat"), RawCool("cool"), RawAuto("auto"), RawESAuto(
			"esauto"), RawESCool("escool"), RawESHeat("esheat"), RawESAutoHeat(
			"esautoheat"), RawESAutoCool("esautocool"), RawAutoCool("autocool"), RawAutoHeat(
			"autoheat"), Ignore("ignore");

	private String label;

	private ThermostatMode(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * 255 and -1 map to Ignore before the range check; with 26 constants, 25 also gives Ignore,
	 * while 26 and up or other negatives give null.
	 */
	public static ThermostatMode fromIndex(int value) {
		if (value == 255 || value == -1)
			return Ignore;
		else if (value < 0 || value >= ThermostatMode.values().length)
			return null;
		return ThermostatMode.values()[value];
	}

	public static ThermostatMode fromLabel(String label) {
		for (ThermostatMode mode : ThermostatMode.values())
			if (mode.getLabel().equals(label))
				return mode;
		return null;
	}
}
