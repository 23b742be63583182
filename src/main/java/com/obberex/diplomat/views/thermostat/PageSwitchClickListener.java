/*
 * Scrolls the detail view's pager to its second page when clicked.
 */
package com.obberex.diplomat.views.thermostat;

import android.view.View;

/* package */ class PageSwitchClickListener implements View.OnClickListener {
    final BoseViewFactory.BoseDetailView view;
    /* package */ PageSwitchClickListener(BoseViewFactory.BoseDetailView view) {
        this.view = view;
    }
    
    @Override
	public void onClick(View v) {
		// Does nothing when the layout has no pager; setCurrentItem with true animates the scroll
		// to page index 1.
		if (view.pager != null)
			view.pager.setCurrentItem(1, true);
	}
}
