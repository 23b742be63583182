/*
 * Records a cancel press under the modes analytics category, then leaves the trigger editor
 * through the owner's goBack, which runs the activity's back handling.
 */
package com.obberex.diplomat.modes.edit;

import android.view.View;

import com.legrand.intuity.R;

class CancelTriggerListener implements View.OnClickListener {
    final TriggerConfigFragment owner;

    CancelTriggerListener(TriggerConfigFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.getApp().trackButtonPress(
                R.string.analytics_cat_modes,
                owner.getString(R.string.analytics_mode_trigger_config_cancel));

        owner.goBack();
    }
}
