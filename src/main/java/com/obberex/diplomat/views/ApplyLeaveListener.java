/*
 * Handles the Apply button of the leave-confirmation dialog: it sends the pending device state,
 * clears the view's leave handler and busy flag, and then presses back again.
 */
package com.obberex.diplomat.views;

import android.app.Activity;
import android.content.DialogInterface;

class ApplyLeaveListener implements DialogInterface.OnClickListener {
    final GuardedDeviceView.LeaveConfirmer confirmer;

    ApplyLeaveListener(GuardedDeviceView.LeaveConfirmer confirmer2) {
        confirmer = confirmer2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        confirmer.outer.device.sendStateUpdate(true, null);
        confirmer.outer.leaveHandler = null;
        // Busy must be false before the back press, because LeaveConfirmer.handle only shows the
        // dialog while the device is busy.
        confirmer.outer.device.setBusy(false);
        ((Activity)confirmer.outer.getItemView().getContext()).onBackPressed();		
    }
}
