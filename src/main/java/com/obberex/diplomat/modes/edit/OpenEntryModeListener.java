/*
 * Opens the mode's activities screen over the mode profile, titled with the mode's name.
 */
package com.obberex.diplomat.modes.edit;

import android.view.View;

import com.legrand.intuity.R;

class OpenEntryModeListener implements View.OnClickListener {
    final ModeProfileFragment modeDetail;

    OpenEntryModeListener(ModeProfileFragment modeDetail) {
        this.modeDetail = modeDetail;
    }

    @Override
    public void onClick(View v) {

        ModeActivitiesFragment af = ModeActivitiesFragment.newInstance(modeDetail.modeId);
        af.setTitle(modeDetail.mode.getName());

        // Using add rather than replace keeps the profile on the stack; executePendingTransactions
        // makes the new screen exist before the click handler finishes.
        modeDetail.fragmentManager
                .beginTransaction()
                .add(R.id.frame_content, af, "FRG_MAENF")
                .addToBackStack("FRG_MAENF")
                .commit();

        modeDetail.fragmentManager
                .executePendingTransactions();
    }

}
