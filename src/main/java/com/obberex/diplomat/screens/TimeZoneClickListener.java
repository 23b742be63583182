package com.obberex.diplomat.screens;

import android.app.AlertDialog;
import android.view.View;

class TimeZoneClickListener implements View.OnClickListener {
	final ControllerInfoFragment owner;

	TimeZoneClickListener(ControllerInfoFragment fragment) {
		super();
		this.owner = fragment;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(owner
				.getActivity());
		builder.setTitle("Select Time Zone");
		// Not cancelable, so only Change or Cancel closes it. The preselected row is the last
		// reported zone, and it is also the selection until a row is tapped.
		owner.selectedTimeZoneIndex = owner.currentTimeZoneIndex;
		builder.setCancelable(false);
		builder.setSingleChoiceItems(ControllerInfoFragment.TIME_ZONES, owner.currentTimeZoneIndex, new TimeZoneSelectListener(this));
		builder.setPositiveButton("Change", new TimeZoneChangeListener(this));
		builder.setNegativeButton("Cancel", new DismissDialogListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
}
