/*
 * Opens the preset picker of a scene member when the attached view is clicked.
 */
package com.obberex.diplomat.views.thermostat;

import android.view.View;

/* package */ class SceneStopClickListener implements View.OnClickListener {
    final BoseViewFactory.BoseSceneMemberView view;
    /* package */ SceneStopClickListener(BoseViewFactory.BoseSceneMemberView view) {
        this.view = view;
    }
    
    @Override
	public void onClick(View v) {
		view.showPresetPicker();
	}
}
