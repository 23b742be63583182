/*
 * Opens the mode's devices screen on top of the mode profile, titled with the mode's name.
 */
package com.obberex.diplomat.modes.edit;

import android.view.View;

import com.legrand.intuity.R;

class OpenDeviceModeListener implements View.OnClickListener {
    final ModeProfileFragment modeDetail;

    OpenDeviceModeListener(ModeProfileFragment modeDetail) {
        this.modeDetail = modeDetail;
    }

    @Override
    public void onClick(View v) {

        ModeDevicesFragment df = ModeDevicesFragment.newInstance(modeDetail.modeId);
        df.setTitle(modeDetail.mode.getName());

        // add keeps the profile underneath, the tag doubles as the back-stack name, and
        // executePendingTransactions applies the change before onClick returns.
        modeDetail.fragmentManager
                .beginTransaction()
                .add(R.id.frame_content, df, "FRG_DABMF")
                .addToBackStack("FRG_DABMF")
                .commit();

        modeDetail.fragmentManager
                .executePendingTransactions();
    }

}
