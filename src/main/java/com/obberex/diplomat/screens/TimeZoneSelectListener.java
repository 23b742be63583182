/*
 * Records the tapped row as the pending time zone; nothing is sent until Change is pressed.
 */
package com.obberex.diplomat.screens;

import android.content.DialogInterface;

class TimeZoneSelectListener implements DialogInterface.OnClickListener {
	final TimeZoneClickListener owner;

	TimeZoneSelectListener(TimeZoneClickListener listener) {
		this.owner = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.selectedTimeZoneIndex = which;
	}

}
