/*
 * Given to the activity manager by TilePagerAdapter; dismiss refreshes the Manual page at position
 * 0 and the Automatic page at 1, skipping any page not yet cached.
 */
package com.obberex.diplomat.chooseactivity;

import com.obberex.diplomat.callbacks2.Dismissible;

/**
 * Refreshes both activity lists when notified.
 *
 */
class PropertyChangeListener implements Dismissible {
	final ActivityTilesFragment.TilePagerAdapter adapter;
	PropertyChangeListener (ActivityTilesFragment.TilePagerAdapter t) {
		adapter = t;
	}
	@Override
	public void dismiss() {
		if (adapter.fragments == null) return;
		if (adapter.fragments.get(0) != null) {
			((ActivityListFragment)adapter.fragments.get(0)).refreshActivities();
		}
		if (adapter.fragments.get(1) != null) {
			((ActivityListFragment)adapter.fragments.get(1)).refreshActivities();
		}
	}
}
