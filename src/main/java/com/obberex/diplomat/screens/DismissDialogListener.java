package com.obberex.diplomat.screens;

import android.content.DialogInterface;

/**
 * Dialog button listener that closes the dialog, whatever button id is passed.
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
		final TimeZoneClickListener owner;
		
		/**
		 * Stores the listener that created this one.
		 *
		 * @param owner The callback that created this listener
		 * */
		DismissDialogListener(TimeZoneClickListener owner) {
			this.owner = owner;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int id) {
			dialog.dismiss();
		}
	}
