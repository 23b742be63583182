/*
 * Opens the support screen from the drawer by adding a titled HelpFragment over the content frame
 * as a back-stack entry, then closes the drawers.
 */
package com.obberex.diplomat.activities;

import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.screens.HelpFragment;

class SupportClickListener implements View.OnClickListener {
	final MainActivity activity;

	SupportClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		HelpFragment fragment = new HelpFragment();
		fragment.setTitle("Support");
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
