/*
 * Negative button of the delete dialog from TriggerListAdapter.confirmDelete. It only dismisses
 * the dialog and leaves the trigger list untouched.
 */
package com.obberex.diplomat.adapters;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final TriggerListAdapter owner;

    CancelDialogListener(TriggerListAdapter o) {
        owner = o;
    }

    @Override
    public void onClick(DialogInterface contentView, int which) {
        contentView.dismiss();
    }
}
