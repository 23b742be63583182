/*
 * Sends a close command for a button-driven shade when its down button is clicked.
 */
package com.obberex.diplomat.views.thermostat;

import android.view.View;

/* package */ class DownClickListener implements View.OnClickListener {
    final BlindsViewFactory.SomfyBlindsView view;
    /* package */ DownClickListener(BlindsViewFactory.SomfyBlindsView view) {
        this.view = view;
    }
    
    @Override
	public void onClick(View v) {
		// The view's shared task listener is passed so the icons refresh as the command reports
		// updates.
		view.controller.closeShade(view.taskListener);
	}
}
