/*
 * Toggles a mode row's activated state on each tap and keeps the owner's selectedModes in step. It
 * relies on getView having stored the row's Routine as the view tag.
 */
package com.obberex.diplomat.adapters;

import android.view.View;

import com.obberex.diplomat.models.Routine;

class ModeClickListener2 implements View.OnClickListener {
	final ModeListAdapter owner;

	ModeClickListener2(ModeListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		Routine m = (Routine) view.getTag();
		if (view.isActivated()) {
			view.setActivated(false);
			if (owner.selectedModes.contains(m)) {
				owner.selectedModes.remove(m);
			}
		} else {
			view.setActivated(true);
			if (!owner.selectedModes.contains(m)) {
				owner.selectedModes.addItem(m);
			}
		}
	}
}
