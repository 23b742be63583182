/*
 * Toggles a device's selection in DeviceSelectAdapter when its row or checkbox is tapped. It keeps
 * the adapter's selection map, selected count, row background and select-all state in step.
 */
package com.obberex.diplomat.adapters;

import android.view.View;
import android.widget.CheckBox;

import com.legrand.intuity.R;

/**
 * Simple click listener to set the selection state of each device's checkbox.
 *
 */
class CheckClickListener implements View.OnClickListener{

	final DeviceSelectAdapter adapter;
	
	CheckClickListener(DeviceSelectAdapter adp){
		adapter = adp;
	}
	
	@Override
	public void onClick(View v) {
		CheckBox cb = (CheckBox) v.findViewById(R.id.checkbox_gone);
		DeviceSelectAdapter.ItemTag itemTag = (DeviceSelectAdapter.ItemTag) v.getTag();
		int id = itemTag.getHolder().item.getData().getInteger("id");
		// Unboxing this value needs an entry for every device id; addUnselectedIds puts false for
		// each model, so one exists.
		Boolean isChecked = adapter.selection.get(id);
		cb.setChecked(!isChecked);
		itemTag.getRowView().setBackgroundResource(cb.isChecked() ? R.drawable.listitem_blue : R.drawable.listitem_default);
		if(isChecked){
			adapter.selectedCount --;
		}else{
			adapter.selectedCount ++;
		}
		adapter.selection.put(id, !isChecked);
		adapter.notifyDataSetChanged();
		// The select-all listener becomes active only when every model is selected, e.g. 3 of 3.
		// setSelectionListener must be called before the first tap.
		if(adapter.selectedCount == adapter.models.size()){
			adapter.selectionListener.setActive(true);
		}else{
			adapter.selectionListener.setActive(false);
		}
	}
}
