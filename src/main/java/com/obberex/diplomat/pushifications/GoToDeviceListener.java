package com.obberex.diplomat.pushifications;

import android.content.DialogInterface;

/**
 * The click listener for the dialog's navigation button
 */
class GoToDeviceListener implements DialogInterface.OnClickListener {

    /**
     * containing push intent receiver
     */
    final PushIntentReceiver receiver;

    /**
     * the deviceLink string
     */
    final String deviceLink;

    /**
     * Constructor
     *
     * @param receiver the containing push intent receiver
     * @param deviceLink the deviceLink string
     */
    GoToDeviceListener(PushIntentReceiver receiver, String deviceLink) {
        this.receiver = receiver;
        this.deviceLink = deviceLink;
    }

    /**
     * handles the click
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is closed first, then the stored link is handed to the receiver for parsing
        // and navigation.
        dialog.dismiss();
        // The link was captured when the dialog was built, so a later push does not change where
        // this button goes.
        receiver.navigateToPushTarget(deviceLink);

    }
}
