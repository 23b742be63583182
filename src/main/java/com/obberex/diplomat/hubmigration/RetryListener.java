/*
 * Try again handler for the start or backup error dialog: it dismisses the dialog and sends a
 * fresh start request through startMigration.
 */
package com.obberex.diplomat.hubmigration;

import android.content.DialogInterface;

class RetryListener implements DialogInterface.OnClickListener{
	final HubMigrationProgressFragment fragment;
	
	RetryListener(HubMigrationProgressFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		fragment.startMigration();
	}
}
