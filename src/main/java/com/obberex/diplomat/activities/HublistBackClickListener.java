/*
 * The back button on the hub list opens the activity's options dialog and does not finish the
 * activity.
 */
package com.obberex.diplomat.activities;

import android.view.View;

class HublistBackClickListener implements View.OnClickListener
{
	final HublistActivity activity;
	
	HublistBackClickListener(HublistActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.showOptionsDialog();
	}
}
