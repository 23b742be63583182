/*
 * Handles the Cancel button of the failed-start error dialog. It dismisses the dialog, closes
 * every activity except PreflightActivity and then shows that preflight screen.
 */
package com.obberex.diplomat.hubmigration;

import android.content.DialogInterface;

import com.obberex.diplomat.DiplomatApplication;

class CancelRestoreListener implements DialogInterface.OnClickListener {
	final HubMigrationProgressFragment fragment;
	
	CancelRestoreListener(HubMigrationProgressFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		DiplomatApplication.getInstance().getUiFlowController().finishAllButActivity("PreflightActivity");
		DiplomatApplication.getInstance().getUiFlowController().showPreflightActivity();
	}
}
