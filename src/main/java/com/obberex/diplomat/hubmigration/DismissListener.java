/*
 * OK handler for the restore or reboot error dialog: it dismisses the dialog and ends the
 * migration through the fragment's shared finish path.
 */
package com.obberex.diplomat.hubmigration;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	final HubMigrationProgressFragment fragment;
	
	DismissListener(HubMigrationProgressFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		fragment.finishMigration();
	}
}
