/*
 * Done button of the non-cancelable agreement dialog that ViewLegalitiesClickListener builds;
 * cancelling the dialog here is how it closes.
 */
package com.obberex.diplomat.activities;

import android.content.DialogInterface;

class LegalitiesDoneClickListener implements DialogInterface.OnClickListener
{
	final ViewLegalitiesClickListener parent;
	
	LegalitiesDoneClickListener(ViewLegalitiesClickListener parentParam)
	{
		parent = parentParam;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
