/*
 * Sends an open command for a button-driven shade when its up button is clicked.
 */
package com.obberex.diplomat.views.thermostat;

import android.view.View;

/* package */ class UpClickListener implements View.OnClickListener {
    final BlindsViewFactory.SomfyBlindsView view;
    /* package */ UpClickListener(BlindsViewFactory.SomfyBlindsView view) {
        this.view = view;
    }
    
    @Override
	public void onClick(View v) {
		// The shared task listener makes progress updates refresh this view's icons.
		view.controller.openShade(view.taskListener);
	}
}
