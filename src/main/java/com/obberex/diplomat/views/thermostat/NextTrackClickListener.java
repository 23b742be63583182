/*
 * Sends a "NEXT_TRACK" command to the sound device's model when its button is clicked, with no
 * completion listener.
 */
package com.obberex.diplomat.views.thermostat;

import android.view.View;

/* package */ class NextTrackClickListener implements View.OnClickListener {
    final BoseViewFactory.BoseDetailView view;
    /* package */ NextTrackClickListener(BoseViewFactory.BoseDetailView view) {
        this.view = view;
    }
    
    @Override

	public void onClick(View v) {
		view.model.setBoseCommand("NEXT_TRACK", null);
	}
}
