/*
 * Stops a moving button-driven shade and immediately shows the preset drawable on its blinds
 * image.
 */
package com.obberex.diplomat.views.thermostat;

import android.view.View;

import com.legrand.intuity.R;

/* package */ class MyPositionClickListener implements View.OnClickListener {
    final BlindsViewFactory.SomfyBlindsView view;

    /* package */ MyPositionClickListener(BlindsViewFactory.SomfyBlindsView view) {
        this.view = view;
    }

    @Override
	public void onClick(View v) {
		// The stop goes through the view's shared task listener, so later updates may redraw the
		// icon through updateState.
		view.controller.stopShade(view.taskListener);
		// The image is optional in the layout; without it only the stop command is sent.
		if (view.blindsIcon != null) {
			view.blindsIcon.setImageResource(R.drawable.icn03shadepreset_01_ph);
		}
	}
}
