/*
 * Drawer toggle that rebuilds the given activity's options menu whenever the drawer opens or
 * closes, and reports the slide-tray screen to analytics on opening.
 */
package com.obberex.diplomat.activities;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;

class NavDrawerToggle extends ActionBarDrawerToggle {
	final AbstractNavDrawerActivity activity;

	NavDrawerToggle(AbstractNavDrawerActivity activity, Activity host, DrawerLayout layout,
		int drawerImageRes, int openDescRes, int closeDescRes) {
		// The host goes to the superclass, while the menu and string calls use activity.
		super(host, layout, drawerImageRes, openDescRes, closeDescRes);
		this.activity = activity;
	}

	@Override
	public void onDrawerClosed(View view) {
		activity.invalidateOptionsMenu();
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		activity.invalidateOptionsMenu();
		DiplomatApplication.getInstance().trackScreen(
			activity.getString(R.string.analytics_screen_slidetray));
	}
}
