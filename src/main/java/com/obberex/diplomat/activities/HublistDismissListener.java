/*
 * Dialog button handler for HublistActivity that dismisses the dialog whatever button index it
 * receives.
 */
package com.obberex.diplomat.activities;

import android.content.DialogInterface;

class HublistDismissListener implements DialogInterface.OnClickListener
{
	final HublistActivity activity;
	
	HublistDismissListener(HublistActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
