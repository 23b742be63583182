/*
 * Opens the hub settings screen for the clicked controller when a row in the navigation drawer's
 * controller list is tapped. It reads the owning adapter's activity and application, so it can
 * only be built by that adapter.
 */
package com.obberex.diplomat.adapters;

import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.models.Controller;
import com.obberex.diplomat.screens.ControllerInfoFragment2;

class ControllerClickListener implements View.OnClickListener {
	final ControllerListAdapter owner;
	final Controller controller;

	ControllerClickListener(ControllerListAdapter owner, Controller controller) {
		this.owner = owner;
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		ControllerInfoFragment2 controllerInfo = ControllerInfoFragment2.newInstance(controller.getName());
		controllerInfo.setTitle((CharSequence) owner.app.getString(R.string.text_hub_settings));
		controllerInfo.setSubtitle(null);
		// The fragment is added on top of whatever is in frame_content rather than replacing it.
		// Because the transaction goes on the back stack, Back removes the settings screen again.
		owner.activity.getSupportFragmentManager().beginTransaction().add(R.id.frame_content, controllerInfo).addToBackStack(null).commit();

		// Force sliding menu to close after navigating to
		// Controller Info Fragment
		if (owner.activity instanceof MainActivity) {
			MainActivity act = (MainActivity) owner.activity;
			act.getDrawerLayout().closeDrawers();
		}
	}
}
