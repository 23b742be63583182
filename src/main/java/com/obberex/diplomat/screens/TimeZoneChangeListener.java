/*
 * Handles the Change button of the time-zone picker, using the pending and current indexes kept on
 * ControllerInfoFragment.
 */
package com.obberex.diplomat.screens;

import android.content.DialogInterface;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.commands2.RequestFactory;

class TimeZoneChangeListener implements DialogInterface.OnClickListener {
	final TimeZoneClickListener owner;

	TimeZoneChangeListener(TimeZoneClickListener listener) {
		super();
		this.owner = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A request goes out only when the choice differs; for example, current 1 and selected 3
		// sends "America/Chicago". The dialog closes either way.
		if (owner.owner.selectedTimeZoneIndex != owner.owner.currentTimeZoneIndex) {
			new ConnectWaitTask(DiplomatApplication.getInstance(),
					RequestFactory
							.createSystemParameterSetRequest(ControllerInfoFragment.TIME_ZONES[owner.owner.selectedTimeZoneIndex]),
					new StatusTextUpdater(this)).execute();
		}
		dialog.dismiss();
	}
}
