/*
 * Seven thermostat operating states whose string form is the display label.
 */
package com.obberex.diplomat.category;

public enum ThermostatState {

	Idle("Idle"),
	Heating("Heating"),
	Cooling("Cooling"),
	FanOnly("Fan"),
	PendingHeat("Pending Heat"),
	PendingCool("Pending Cool"),
	Venting("Venting");

	private String label;
	
	private ThermostatState(String label) {
		this.label = label;
	}
	
	/**
	 * Overridden so string concatenation shows "Fan" for FanOnly rather than the constant name.
	 */
	@Override
	public String toString() {
		return label;
	}

	public static ThermostatState fromIndex(int value) {
		if (value < 0 || value >= ThermostatState.values().length)
			return null;
		return ThermostatState.values()[value];
	}
}
