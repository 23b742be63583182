/*
 * Task listener that a button-driven shade view passes to its controller commands; it redraws that
 * view on updates and logs when a task stops.
 */
package com.obberex.diplomat.views.thermostat;

import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.security.DiplomatLog;

/* package */ class SomfyTaskListener implements MultiListener {
    final BlindsViewFactory.SomfyBlindsView view;
    /* package */ SomfyTaskListener(BlindsViewFactory.SomfyBlindsView view) {
        this.view = view;
    }
    
    @Override
	public void onStart(Object... params) {
		// no-op
	}

	@Override
	public void onUpdate(Object... params) {
		// Each update re-reads "value" through updateState, so the icons move to closed only once
		// the device reports exactly 100.
		view.updateState();
	}

	@Override
	public void onStop(Object... params) {
		
		// Stopping only logs; the icons keep whatever state the last update left.
		DiplomatLog.logDebug("Diplo/BSF/SBSV/C",
				"task to affect somfy blinds cancelled");
	}
}
