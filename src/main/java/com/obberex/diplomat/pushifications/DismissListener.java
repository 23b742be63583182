package com.obberex.diplomat.pushifications;

import android.content.DialogInterface;

/**
 * the click listener for the dismissal button
 */
class DismissListener implements DialogInterface.OnClickListener {

    /**
     * reference to the containing intent receiver
     */
    final PushIntentReceiver receiver;

    /**
     * Constructor
     *
     * @param receiver the containing receiver
     */
    DismissListener(PushIntentReceiver receiver) {
        this.receiver = receiver;
    }

    /**
     * handles the click
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only closes the dialog. No navigation happens and no pending value is set.
        dialog.dismiss();
    }
}
