/*
 * Wired to the off radio: hides the device view layout, with INVISIBLE keeping its space in the
 * layout.
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;
import android.widget.Spinner;

class HideLayoutClickListener implements View.OnClickListener {
	
	final ActivityNotificationFragment owner;
	
	HideLayoutClickListener(ActivityNotificationFragment parent) {
		owner = parent;
	}
	
	@Override
	public void onClick(View v) {
		owner.deviceViewLayout.setVisibility(Spinner.INVISIBLE);
	}
	
}
