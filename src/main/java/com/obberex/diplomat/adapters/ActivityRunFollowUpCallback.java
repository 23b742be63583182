/*
 * Last step of running an automatic activity. When the scene-activate request stops, and on each
 * update it reports, the progress dialog is hidden.
 */
package com.obberex.diplomat.adapters;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;

class ActivityRunFollowUpCallback implements MultiListener {

	final ActivityRunCallback parent;
	
	ActivityRunFollowUpCallback(ActivityRunCallback aa) {
		parent = aa;
	}

	@Override
	public void onStart(Object... s) {
	}
	
	@Override
	public void onStop(Object... s) {
		DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
	}

	@Override
	public void onUpdate(Object... s) {
		DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
	}
}
