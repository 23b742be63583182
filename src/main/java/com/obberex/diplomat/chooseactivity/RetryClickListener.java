/*
 * Button handler for the save-failure alert in SaveActivityCallback; it leaves the screen through
 * popBackStackOrExit rather than sending again.
 */
package com.obberex.diplomat.chooseactivity;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
	final SaveActivityCallback owner;
	RetryClickListener (SaveActivityCallback parent) {
		owner = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.popBackStackOrExit(owner.owner.getActivity());
	}
	
}
