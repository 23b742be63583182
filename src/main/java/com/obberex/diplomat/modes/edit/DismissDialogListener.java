/*
 * Closes the alert dialog whose neutral button was pressed; the error alerts in
 * TriggerConfigFragment use it for their OK button.
 */
package com.obberex.diplomat.modes.edit;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final TriggerConfigFragment owner;

    DismissDialogListener(TriggerConfigFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
