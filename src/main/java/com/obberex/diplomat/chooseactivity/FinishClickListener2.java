package com.obberex.diplomat.chooseactivity;

import android.view.View;

/**
 * Only attached when the model has a notification, so saveModel writes into that existing object.
 */
class FinishClickListener2 implements View.OnClickListener {
	
	final ActivityNotificationFragment owner;
	
	FinishClickListener2(ActivityNotificationFragment parent) {
		owner = parent;
	}
	
	@Override
	public void onClick(View v) {
		//Make the send button go away					
		if (owner.saveModel(owner.model.getNotification())) {
			// Disabled only on success. On failure saveModel has already shown a dialog and the
			// button stays usable.
			owner.finishButton.setEnabled(false);
			owner.popBackStackOrExit(owner.getActivity());
		} else {
			//The send fuction handles the error cases
		}
	}
	
}
