/*
 * Copies the chosen DeviceType into the SelectTriggerFragment's timeRange, read from the same list
 * the adapter shows, so positions match.
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;
import android.widget.AdapterView;

import com.obberex.diplomat.models.DeviceType;

import java.util.ArrayList;

class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final SpinnerBinder owner;
	final ArrayList items;
	ItemSelectedListener(SpinnerBinder owner, ArrayList modeNames) {
		this.owner = owner;
		this.items = modeNames;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
		owner.owner.timeRange = (DeviceType) items.get(position);
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Clearing the selection leaves timeRange unchanged.
		return;
	}
}
