/*
 * Receives the controller array from the migration report request that HubMigrationReplaceFragment
 * makes. It stores the array on that fragment and asks the fragment to rebuild its list; status
 * codes are ignored.
 */
package com.obberex.diplomat.hubmigration;

import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.models.Controller;

class ControllersCallback implements
		TypedCallback<Controller[], Integer> {
	final HubMigrationReplaceFragment fragment;
	
	ControllersCallback(HubMigrationReplaceFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onValueReceived(Controller[] controllers) {
		onControllersLoaded(controllers);
	}
	
	public void onControllersLoaded(Controller[] controllers) {
		fragment.controllers = controllers;
		fragment.refreshControllers();
	}
	
	@Override
	public void onKeyReceived(Integer statusCode) {
	}
}
