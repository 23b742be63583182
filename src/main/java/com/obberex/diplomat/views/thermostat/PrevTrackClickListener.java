/*
 * Sends a "PREV_TRACK" command to the sound device's model when its button is clicked, with no
 * completion listener.
 */
package com.obberex.diplomat.views.thermostat;

import android.view.View;

/* package */ class PrevTrackClickListener implements View.OnClickListener {
    final BoseViewFactory.BoseDetailView view;
    /* package */ PrevTrackClickListener(BoseViewFactory.BoseDetailView view) {
        this.view = view;
    }
    
    @Override
	public void onClick(View v) {
		view.model.setBoseCommand("PREV_TRACK", null);
	}
}
