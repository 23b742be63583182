/*
 * Opens the settings screen from the drawer by adding a titled SettingsFragment over the content
 * frame as a back-stack entry, then closes the drawers.
 */
package com.obberex.diplomat.activities;

import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.screens.SettingsFragment;

class SettingsClickListener implements View.OnClickListener {
	final MainActivity activity;

	SettingsClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SettingsFragment fragment = new SettingsFragment();
		fragment.setTitle("Settings");
		fragment.setSubtitle(null);
		fragment.setHasOptionsMenu(true);
		// add keeps the current fragment underneath, and addToBackStack lets Back remove the new
		// one.
		activity.getSupportFragmentManager()//
				.beginTransaction()//
				.add(R.id.frame_content, fragment)//
				.addToBackStack(null)//
				.commit();
		activity.getDrawerLayout().closeDrawers();
	}
}
