/*
 * Three trigger types, each labelled apart from its name, such as device as "Event".
 */
package com.obberex.diplomat.category;

/**
 * Types of action triggers.
 */
public enum TriggerType {

	timer("Timer"), device("Event"), button("Scene");

	private final String label;

	private TriggerType(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
