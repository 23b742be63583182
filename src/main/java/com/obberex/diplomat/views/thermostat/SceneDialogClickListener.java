/*
 * Confirms a preset choice from a dialog for a scene member. It reads the shared one-element
 * selection array that SceneItemClickListener writes.
 */
package com.obberex.diplomat.views.thermostat;

import android.content.DialogInterface;

/* package */ class SceneDialogClickListener implements DialogInterface.OnClickListener {
    final BoseViewFactory.BoseSceneMemberView view;
    final int[] selection;
    /* package */ SceneDialogClickListener(BoseViewFactory.BoseSceneMemberView view, int[] selection) {
        this.view = view;
        this.selection = selection;
    }
    
    @Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed before the comparison, so it also closes when the choice is
		// unchanged.
		dialog.dismiss();
		// Only a different preset number updates the view; choosing the current preset again
		// leaves the display untouched.
		if (view.selectedPresetIndex != selection[0]) {
			view.selectedPresetIndex = selection[0];
			view.updatePresetDisplay();
		}
	}
}
