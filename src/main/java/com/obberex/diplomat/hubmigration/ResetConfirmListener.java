/*
 * OK handler for the reset error dialog: it sets the new hub's MAC as the session's current MAC,
 * then dismisses the dialog and finishes the migration.
 */
package com.obberex.diplomat.hubmigration;

import android.content.DialogInterface;

import com.obberex.diplomat.DiplomatApplication;

class ResetConfirmListener implements DialogInterface.OnClickListener {
	final HubMigrationProgressFragment fragment;
	
	ResetConfirmListener(HubMigrationProgressFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		DiplomatApplication.getInstance().getSession().setCurrentMac(fragment.macs[1]);
		
		dialog.dismiss();
		
		fragment.finishMigration();
	}
}
