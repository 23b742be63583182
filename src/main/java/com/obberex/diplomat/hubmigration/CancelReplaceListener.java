package com.obberex.diplomat.hubmigration;

import android.view.View;

import com.obberex.diplomat.DiplomatApplication;

class CancelReplaceListener implements View.OnClickListener {
	final HubMigrationReplaceFragment fragment;
	
	CancelReplaceListener(HubMigrationReplaceFragment fragment) {
		this.fragment = fragment;
	}
	/**
	 * Go back only when ControllerRegistrationActivity is in the stack. Otherwise reset the whole
	 * flow to PreflightActivity.
	 */
	@Override
	public void onClick(View arg0) {
		// if it's been reached from registration, we go back
		if(DiplomatApplication.getInstance().getActivityTags().contains("ControllerRegistrationActivity")) {
			fragment.getActivity().onBackPressed();
		} 
		// if it's been reached from the main app, we need to clear out back to the setup
		else {
			DiplomatApplication.getInstance().getUiFlowController().finishAllButActivity("PreflightActivity");
			DiplomatApplication.getInstance().getUiFlowController().showPreflightActivity();
		}
	}
}
