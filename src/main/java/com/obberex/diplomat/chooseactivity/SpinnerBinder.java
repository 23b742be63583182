/*
 * Fills a spinner of DeviceType values for SelectTriggerFragment when a list arrives through
 * onValueReceived, and keeps owner.timeRange in step with the selection through
 * ItemSelectedListener. onKeyReceived passes its flag on to acceptFlag.
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.models.DeviceType;

import java.util.ArrayList;

class SpinnerBinder implements TypedCallback {
	final SelectTriggerFragment owner;
	final View view;
	final Spinner spinner;
	SpinnerBinder(SelectTriggerFragment owner, View view, Spinner spinner) {
		this.owner = owner;
		this.view = view;
		this.spinner = spinner;
	}
	@Override
	public void onKeyReceived(Object param) {
		acceptFlag((Boolean) param);
	}
	@Override
	public void onValueReceived(Object param) {
		populateSpinner((ArrayList<DeviceType>) param);
	}
	
	public void populateSpinner(ArrayList<DeviceType> modeNames) {
		ArrayAdapter<DeviceType> adapter = new ArrayAdapter<DeviceType>(view.getContext(), android.R.layout.simple_spinner_dropdown_item, modeNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new ItemSelectedListener(this, modeNames));
		
		DeviceType currentSelection = owner.model.getSunTime();
		// If the model's getSunTime value is in the list, it is preselected and copied to
		// timeRange; for example with [A, B, C] and B it selects index 1. Otherwise timeRange is
		// left as it was.
		if (!modeNames.contains(currentSelection)) return;
		owner.timeRange = modeNames.get(modeNames.indexOf(currentSelection));
		spinner.setSelection(modeNames.indexOf(currentSelection));
	}
	
	public void acceptFlag(Boolean param) {
	}
}
