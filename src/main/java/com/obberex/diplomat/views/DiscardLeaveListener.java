/*
 * Handles the Leave button of the leave-confirmation dialog: it sends no state update, clears the
 * view's leave handler and busy flag, and then presses back again.
 */
package com.obberex.diplomat.views;

import android.app.Activity;
import android.content.DialogInterface;

class DiscardLeaveListener implements DialogInterface.OnClickListener {
    final GuardedDeviceView.LeaveConfirmer confirmer;

    DiscardLeaveListener(GuardedDeviceView.LeaveConfirmer confirmer2) {
        confirmer = confirmer2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        confirmer.outer.leaveHandler = null;
        confirmer.outer.device.setBusy(false);
        ((Activity)confirmer.outer.getItemView().getContext()).onBackPressed();	
    }
}
