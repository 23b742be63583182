/*
 * Keeps ModeManager's current mode in step with the mode list. Added or replaced models are cast
 * to Routine, and an active one becomes the current mode through setCurrentMode, which also
 * dismisses the manager's listeners. Removals change nothing.
 */
package com.obberex.diplomat.sync;

import com.obberex.diplomat.callbacks2.ModelListener;
import com.obberex.diplomat.models.Routine;
import com.obberex.diplomat.models.ObberexJsonObject;

class ModeChangeListener implements ModelListener {
	
	final ModeManager manager;

	ModeChangeListener(ModeManager modeManager) {
		this.manager = modeManager;		
	}
	
	@Override
	public void onRemoved(ObberexJsonObject model) {
		handleRemoved((Routine)model);
	}

	@Override
	public void onReplaced(ObberexJsonObject model) {
		handleUpdated((Routine)model);
	}

	@Override
	public void onAdded(ObberexJsonObject model) {
		handleAdded((Routine)model);
	}
	
	/**
	 * Returns true only when the routine was active and was made current; an inactive routine
	 * leaves the current mode untouched.
	 */
	private boolean updateCurrentMode(Routine routine) {
		boolean updateOccurred = false;

		if (routine.isActive()) {
			manager.setCurrentMode(routine);
			
			updateOccurred = true;
		}
		
		return updateOccurred;
	}

	public void handleAdded(Routine routine) {
		updateCurrentMode(routine);
	}
	
	public void handleUpdated(Routine routine) {
		updateCurrentMode(routine);
	}
	
	public void handleRemoved(Routine routine) {
		// removed modes are ignored
	}
	
}
