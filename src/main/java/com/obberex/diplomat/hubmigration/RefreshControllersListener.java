/*
 * Refresh button handler that requests the migration report again for the fragment's MAC. The
 * result comes back through the fragment's shared controllers callback.
 */
package com.obberex.diplomat.hubmigration;

import android.view.View;

import com.obberex.diplomat.api.ApiClient;

class RefreshControllersListener implements View.OnClickListener {
	final HubMigrationReplaceFragment fragment;
	
	RefreshControllersListener(HubMigrationReplaceFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View arg0) {
		ApiClient.getMigrationReport(fragment.mac, fragment.controllersCallback);
	}
}
