/*
 * Handles the "no" button of the migration confirmation dialog by closing the dialog, which leaves
 * the hub list and the controller untouched.
 */
package com.obberex.diplomat.adapters;

import android.content.DialogInterface;

class MigrationCancelListener implements DialogInterface.OnClickListener {
    final MigrationProceedClickListener owner;

    MigrationCancelListener(MigrationProceedClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
