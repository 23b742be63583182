/*
 * Sends whatever String is stored as the clicked view's tag as a command, so one listener can
 * serve several buttons.
 */
package com.obberex.diplomat.views.thermostat;

import android.view.View;

/* package */ class TagClickListener implements View.OnClickListener {
    final BoseViewFactory.BoseDetailView view;

    /* package */ TagClickListener(BoseViewFactory.BoseDetailView view) {
        this.view = view;
    }
    
    @Override

	public void onClick(View view) {
		// The cast requires each button's tag to be a String; the parameter shadows the
		// detail-view field, hence this.view below.
		final String tag = (String)view.getTag();
		this.view.model.setBoseCommand(tag, null);
	}
}
