/*
 * Sets a scene member's power state from its radio group, unless the view is updating its own
 * widgets.
 */
package com.obberex.diplomat.views.thermostat;

import android.widget.RadioGroup;

import com.legrand.intuity.R;

/* package */ class SceneRadioListener implements RadioGroup.OnCheckedChangeListener {
    final BoseViewFactory.BoseSceneMemberView view;
    /* package */ SceneRadioListener(BoseViewFactory.BoseSceneMemberView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (!view.updatingUi) {
            // Checking R.id.groupitem_bose_scenemember_on sends true, and any other button sends
            // false; null means no completion listener.
            view.sceneModel.setBosePowerState(checkedId == R.id.groupitem_bose_scenemember_on, null);
        }
    }
}
