/*
 * Mirrors fragment back-stack changes onto MainActivity's handler stack: it pushes an empty entry
 * for each push and pops one for each pop, then refreshes the title.
 */
package com.obberex.diplomat.activities;

import android.support.v4.app.FragmentManager;

import com.obberex.diplomat.security.DiplomatLog;

class BackStackChangeListener implements FragmentManager.OnBackStackChangedListener {
	final MainActivity activity;

	BackStackChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBackStackChanged() {
		// The handler stack starts with one base entry, so its size minus one is the fragment
		// count; e.g. a size of 1 gives 0.
		int oldSize = activity.backStack.size() - 1;
		int newSize = activity.getSupportFragmentManager().getBackStackEntryCount();

		if (newSize == oldSize + 1) { // pushed
			activity.backStack.push(null);
		} else if (newSize == oldSize - 1) { // popped
			activity.backStack.pop();
		} else if (newSize == oldSize) {
			// noop
		} else {
			DiplomatLog.logDebug("Diplo/MA/OBSC",
				"OnBackStackListener stack out of sync: went from " + oldSize + " to " + newSize);
		}
		DiplomatLog.logDebug("Diplo/MA/OBSC", "MainActivity backstack size = "
			+ newSize);

		activity.refreshTitle();

	}
}
