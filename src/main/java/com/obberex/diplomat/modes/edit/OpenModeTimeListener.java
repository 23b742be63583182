/*
 * Opens the mode's triggers screen over the mode profile, titled with the mode's name.
 */
package com.obberex.diplomat.modes.edit;

import android.view.View;

import com.legrand.intuity.R;

class OpenModeTimeListener implements View.OnClickListener {

    final ModeProfileFragment modeDetail;

    OpenModeTimeListener(ModeProfileFragment modeDetail) {
        this.modeDetail = modeDetail;
    }

    @Override
    public void onClick(View v) {

        ModeTriggersFragment tf = ModeTriggersFragment.newInstance(modeDetail.modeId);
        tf.setTitle(modeDetail.mode.getName());

        // The same tag names the fragment and its back-stack entry; pending transactions are
        // executed at once so the screen is in place immediately.
        modeDetail.fragmentManager
                .beginTransaction()
                .add(R.id.frame_content, tf, "FRG_MTTMDF")
                .addToBackStack("FRG_MTTMDF")
                .commit();

        modeDetail.fragmentManager
                .executePendingTransactions();

    }

}
