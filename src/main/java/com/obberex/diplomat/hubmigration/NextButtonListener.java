package com.obberex.diplomat.hubmigration;

import android.view.View;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.activities.HubMigrationActivity;

/**
 * Just proceeds back to the main activity/frag
 */
class NextButtonListener implements View.OnClickListener {

	NextButtonListener(HubMigrationProgressFragment hubMigrationProgressFragment) {
		fragment = hubMigrationProgressFragment;
	}

	final HubMigrationProgressFragment fragment;
	/**
	 * Unblocks Back and makes the new hub current before finishMigration removes the old hub's
	 * local record.
	 */
	@Override
	public void onClick(View view) {
		((HubMigrationActivity)fragment.getActivity()).setBackBlocked(false);
		
		// update the current mac
		DiplomatApplication.getInstance().getSession().setCurrentMac(fragment.macs[1]);
		
		// move to end of migration process
		fragment.finishMigration();
	}
}
