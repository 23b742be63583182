/*
 * Maps the pause, stop and play buttons of a scene member to transport commands on its scene
 * model. A debug line is logged on every change, but commands are only sent when the view is not
 * updating its own widgets.
 */
package com.obberex.diplomat.views.thermostat;

import android.widget.CompoundButton;

import com.legrand.intuity.R;
import com.obberex.diplomat.security.DiplomatLog;

/* package */ class SceneCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final BoseViewFactory.BoseSceneMemberView view;
    /* package */ SceneCheckedListener(BoseViewFactory.BoseSceneMemberView view) {
        this.view = view;
    }
    
    @Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
        DiplomatLog.logDebug("Diplo/MBC", "box collector sent listener");
		// The button id selects the command; ids other than the three listed are ignored.
		final int id = button.getId();
		// updatingUi suppresses commands while the view sets checked states itself.
		if (!view.updatingUi) {
			if (id == R.id.image_bose_scenemember_pause) {
				// The command is sent whether the button became checked or unchecked, since the
				// checked flag is not consulted.
				view.sceneModel.setBoseCommand("PAUSE", null);
			} else if (id == R.id.image_bose_scenemember_stop) {
				view.sceneModel.setBoseCommand("STOP", null);
			} else if (id == R.id.image_bose_scenemember_play) {
				view.sceneModel.setBoseCommand("PLAY", null);
			}
		}
	}
}
