/*
 * Orders presets in ascending presetNumber by subtracting the numbers; for example, 2 against 5
 * gives -3, so preset 2 sorts first.
 */
package com.obberex.diplomat.adapters;

import java.util.Comparator;

class PresetComparator implements Comparator {
	final PresetListAdapter owner;

	PresetComparator(PresetListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareByNumber((PresetListAdapter.Preset) object1, (PresetListAdapter.Preset) object2);
	}

	public int compareByNumber(PresetListAdapter.Preset i1, PresetListAdapter.Preset i2) {
		return i1.presetNumber - i2.presetNumber;
	}
}
