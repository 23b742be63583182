/*
 * Wired to the on radio: shows the device view layout so a linked device can be picked.
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;
import android.widget.Spinner;

class ShowLayoutClickListener implements View.OnClickListener {
	
	final ActivityNotificationFragment owner;
	
	ShowLayoutClickListener(ActivityNotificationFragment parent) {
		owner = parent;
	}
	
	@Override
	public void onClick(View v) {
		owner.deviceViewLayout.setVisibility(Spinner.VISIBLE);
	}
	
}
